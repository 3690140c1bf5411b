/*
 * Feeds a ViewPager from a list of ready-made views that setViews can swap out, and a null list
 * always becomes an empty one. Each page's view is its own key object, added to the container when
 * shown and removed when dropped.
 */
package cn.evlalia.core.ui.common.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages that are ready-made views, one per position.
 */
public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views != null ? views : new ArrayList<>();
    }

    /** Shows another list of pages. */
    public void setViews(List<View> views) {
        this.views = views != null ? views : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view passed in may still sit in another ViewGroup, and Android allows a view only one
        // parent, so it is detached before addView.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // pages may have changed places after setViews
        return POSITION_NONE;
    }
}
