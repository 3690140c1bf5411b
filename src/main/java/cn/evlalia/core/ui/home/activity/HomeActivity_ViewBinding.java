/*
 * Assigns the activity's tab bar and pager fields from the given root view in the constructor, and
 * nulls them again in unbind. findRequiredViewAsType fails when the id is missing or the view has
 * another type, naming the field in its message.
 */
package cn.evlalia.core.ui.home.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TabLayout;

/**
 * ButterKnife binding for HomeActivity: the tab bar and the pager of the four tabs.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    protected T target;

    public HomeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTlHomeTabs = Utils.findRequiredViewAsType(source, R.id.tl_home_tabs, "field 'mTlHomeTabs'", TabLayout.class);
        target.mVpHomePager = Utils.findRequiredViewAsType(source, R.id.vp_home_pager, "field 'mVpHomePager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlHomeTabs = null;
        target.mVpHomePager = null;

        this.target = null;
    }
}
