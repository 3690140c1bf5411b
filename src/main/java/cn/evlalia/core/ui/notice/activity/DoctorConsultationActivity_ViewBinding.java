/*
 * Connects DoctorConsultationActivity's title, vertical tab layout and vertical pager fields to
 * the views with matching ids inside a source view, and clears those fields again on unbind.
 */
package cn.evlalia.core.ui.notice.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.widget.tablayout.VerticalTabLayout;
import cn.evlalia.core.widget.tablayout.VerticalViewPager;

public class DoctorConsultationActivity_ViewBinding<T extends DoctorConsultationActivity> implements Unbinder {
    protected T target;

    public DoctorConsultationActivity_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has a different type; the quoted
        // text names the field in that error.
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", VerticalTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vertical_viewpager, "field 'viewPager'", VerticalViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTlTitleView = null;
        target.tabLayout = null;
        target.viewPager = null;
        this.target = null;
    }
}
