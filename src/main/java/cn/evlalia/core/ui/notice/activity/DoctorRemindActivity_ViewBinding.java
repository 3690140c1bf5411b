/*
 * Wires DoctorRemindActivity's six view fields to views found by id in a source view, and routes
 * clicks on the ask-doctor and reload views to the activity's onClick and onReloadClick. unbind
 * nulls the fields and detaches both listeners.
 */
package cn.evlalia.core.ui.notice.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.common.views.xlistview.XListView;

public class DoctorRemindActivity_ViewBinding<T extends DoctorRemindActivity> implements Unbinder {
    protected T target;
    /**
     * Clicked views are kept here so unbind can remove their listeners; tv_reload has no target
     * field, so this reference is the only way to reach it.
     */
    private View viewTvAskDoctor;
    private View viewTvReload;

    public DoctorRemindActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mLvDoctorReminder = Utils.findRequiredViewAsType(source, R.id.lv_doctor_reminder, "field 'mLvDoctorReminder'", XListView.class);
        target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", LinearLayout.class);
        target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
        target.mIvEmptyDataPic = Utils.findRequiredViewAsType(source, R.id.iv_empty_data_pic, "field 'mIvEmptyDataPic'", ImageView.class);
        View view;
        // tv_ask_doctor is both a field and a click source, so it is found once as a plain View
        // and then cast to TextView for the field.
        view = Utils.findRequiredView(source, R.id.tv_ask_doctor, "field 'tvAskDoctor' and method 'onClick'");
        target.tvAskDoctor = Utils.castView(view, R.id.tv_ask_doctor, "field 'tvAskDoctor'", TextView.class);
        viewTvAskDoctor = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, then calls the
        // activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
        viewTvReload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Throws if called twice. Otherwise it clears the fields and then detaches the listeners,
        // so the old views no longer call into the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTlTitleView = null;
        target.mLvDoctorReminder = null;
        target.mLlEmptyDataPage = null;
        target.mLlServerErrorPage = null;
        target.mIvEmptyDataPic = null;
        target.tvAskDoctor = null;
        viewTvAskDoctor.setOnClickListener(null);
        viewTvAskDoctor = null;
        viewTvReload.setOnClickListener(null);
        viewTvReload = null;
        this.target = null;
    }
}
