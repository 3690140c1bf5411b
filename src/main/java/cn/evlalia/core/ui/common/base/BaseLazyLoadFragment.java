/*
 * Fragment that calls lazyLoad once per view lifetime, only when it is both resumed and marked
 * visible; whichever of setUserVisibleHint(true) or onResume arrives second triggers it, and
 * loaded blocks repeats. onDestroyView clears all three flags so a recreated view loads again.
 */
package cn.evlalia.core.ui.common.base;

/**
 * desc: Fragment懒加载
 */
public abstract class BaseLazyLoadFragment extends BaseCleanFragment {

    protected boolean visibleToUser = false;
    protected boolean resumed = false;
    protected boolean loaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;

        // 设置了可见，但是没有懒加载过
        if (this.visibleToUser && resumed && !loaded) {
            lazyLoad();
            loaded = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // fragment显示时才加载数据（加载1次）
        if (resumed && visibleToUser && !loaded) {
            lazyLoad();
            loaded = true;
        }
    }

    /**
     * 加载数据，保证一个Fragment只被加载一次（同一个activity,并且不考虑android回收机制）
     */
    protected abstract void lazyLoad();

    protected void reset() {

        this.visibleToUser = false;
        this.resumed = false;
        this.loaded = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reset();
    }
}
