/*
 * Feeds a ViewPager from a fixed list of already-built views. Each page's key object is its own
 * view, which is attached to the container when shown and removed when the pager drops it.
 */
package cn.evlalia.core.ui.common.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the onboarding questions, one ready-made view per page.
 */
public class ConversatePagerAdapter extends PagerAdapter {

    private final List<View> pageViews;

    public ConversatePagerAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager instead of throwing.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        // A view can have only one parent, so it is detached from any earlier container before
        // being added.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
