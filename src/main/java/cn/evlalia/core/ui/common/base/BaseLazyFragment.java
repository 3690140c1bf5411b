/*
 * Fragment that calls lazyLoad each time its user-visible hint becomes true and onInvisible each
 * time it becomes false, tracking the state in visible; lazyLoad repeats on every switch back to
 * visible, not just once.
 */
package cn.evlalia.core.ui.common.base;

/**
 * desc: 懒加载Fragment
 */

public abstract class BaseLazyFragment extends BaseCleanFragment {

    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    private void onVisible() {
        lazyLoad();
    }

    protected abstract void lazyLoad();

    protected void onInvisible() {
    }
}
