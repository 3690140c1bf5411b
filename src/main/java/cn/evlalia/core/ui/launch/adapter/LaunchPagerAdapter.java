/*
 * Pages a fixed list of ImageViews for the introduction screen. The same view objects are added to
 * the pager when shown and removed when dropped, and each view serves as its own page object.
 */
package cn.evlalia.core.ui.launch.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the introduction: one picture per page.
 */
public class LaunchPagerAdapter extends PagerAdapter {

    private final List<ImageView> pageViews;

    public LaunchPagerAdapter(List<ImageView> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = pageViews.get(position);
        // The list's own view is reused rather than copied, so destroyItem must remove it before
        // the pager can add it again; Android does not let a view have two parents.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
