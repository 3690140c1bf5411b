/*
 * Binds the HomeFragment layout: each required view under the root is found, cast and stored in a
 * fragment field, and seventeen views get listeners that call fragment handlers. Sixteen of them
 * use debouncing click listeners. The operation-history checkbox instead uses a checked-change
 * listener that reports to VdsAgent first. Views that only carry a handler are not stored on the
 * fragment, but every view with a listener is kept in a private field here so unbind can detach
 * it. The constructor must run on an inflated layout, and unbind clears the fields and listeners
 * exactly once.
 */
package cn.evlalia.core.ui.home.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Holds one fragment instance in target until unbind. The type bound lets it fill fields declared
 * on HomeFragment for any subclass.
 */
public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
    protected T target;
    /**
     * One field per view that has a listener. These exist only for unbind, so any new listener
     * binding needs a matching field here and a matching clear in unbind.
     */
    private View medicRateView;
    private View operateHistoryView;
    private View allEatView;
    private View allNotEatView;
    private View allEatedEatView;
    private View locationView;
    private View askDoctorTwoView;
    private View currentMedicView;
    private View askDoctorView;
    private View uploadDocumentView;
    private View dataRemindView;
    private View healthNewsView;
    private View aroundRecommendView;
    private View homeAdviceView;
    private View nurseView;
    private View bookVisitView;
    private View scanAreaView;

    public HomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // A lookup that fails throws and stops the constructor, so only the first missing or
        // wrong-typed view is reported. The order of field-only lookups does not affect results,
        // since each one reads source independently.
        target.mTvHomeMedicRate = Utils.findRequiredViewAsType(source, R.id.tv_home_medic_rate, "field 'mTvHomeMedicRate'", TextView.class);
        // Where a view is both a field and a click source, findRequiredView and castView are used
        // in turn. The same instance is then stored, cast, and given a debouncing listener that
        // ignores quick repeat taps.
        view = Utils.findRequiredView(source, R.id.ll_home_medic_rate, "field 'mLlHomeMedicRate' and method 'onMedicRateClick'");
        target.mLlHomeMedicRate = Utils.castView(view, R.id.ll_home_medic_rate, "field 'mLlHomeMedicRate'", LinearLayout.class);
        medicRateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onMedicRateClick takes no argument, so this listener discards the clicked view.
                target.onMedicRateClick();
            }
        });
        target.mPbHomeMedicProgress = Utils.findRequiredViewAsType(source, R.id.pb_home_medic_progress, "field 'mPbHomeMedicProgress'", ProgressBar.class);
        target.mCivHomeDoctorPortrait = Utils.findRequiredViewAsType(source, R.id.civ_home_doctor_portrait, "field 'mCivHomeDoctorPortrait'", CircleImageView.class);
        target.mTvHomeDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_home_doctor_name, "field 'mTvHomeDoctorName'", TextView.class);
        target.mTvHomeDoctorTitle = Utils.findRequiredViewAsType(source, R.id.tv_home_doctor_title, "field 'mTvHomeDoctorTitle'", TextView.class);
        target.mTvHomeDoctorTime = Utils.findRequiredViewAsType(source, R.id.tv_home_doctor_time, "field 'mTvHomeDoctorTime'", TextView.class);
        target.mTvHomeDoctorAdvice = Utils.findRequiredViewAsType(source, R.id.tv_home_doctor_advice, "field 'mTvHomeDoctorAdvice'", TextView.class);
        target.ll_medic_plan_area = Utils.findRequiredViewAsType(source, R.id.ll_medic_plan_area, "field 'll_medic_plan_area'", LinearLayout.class);
        target.tv_medic_plan_warn = Utils.findRequiredViewAsType(source, R.id.tv_medic_plan_warn, "field 'tv_medic_plan_warn'", TextView.class);
        target.tv_medic_plan_day = Utils.findRequiredViewAsType(source, R.id.tv_medic_plan_day, "field 'tv_medic_plan_day'", TextView.class);
        target.tv_medic_plan_time = Utils.findRequiredViewAsType(source, R.id.tv_medic_plan_time, "field 'tv_medic_plan_time'", TextView.class);
        // The checkbox is bound through CompoundButton's checked-change listener, not a click
        // listener. It fires on every change of checked state, including changes made by
        // setChecked in code, and it is not debounced.
        view = Utils.findRequiredView(source, R.id.cb_operate_history_record, "field 'cb_operate_history_record' and method 'onCheckOperateHistory'");
        target.cb_operate_history_record = Utils.castView(view, R.id.cb_operate_history_record, "field 'cb_operate_history_record'", CheckBox.class);
        operateHistoryView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Instrumented
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // VdsAgent receives this listener, the button and the new state before the
                // fragment handler runs. The fragment itself only receives isChecked.
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                target.onCheckOperateHistory(isChecked);
            }
        });
        target.rl_operate_all_area = Utils.findRequiredViewAsType(source, R.id.rl_operate_all_area, "field 'rl_operate_all_area'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_operate_history_record_all_eat, "field 'll_operate_history_record_all_eat' and method 'onAllEatClick'");
        target.ll_operate_history_record_all_eat = Utils.castView(view, R.id.ll_operate_history_record_all_eat, "field 'll_operate_history_record_all_eat'", LinearLayout.class);
        allEatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllEatClick();
            }
        });
        target.ll_card_root_view = Utils.findRequiredViewAsType(source, R.id.ll_card_root_view, "field 'll_card_root_view'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_operate_history_record_all_not_eat, "field 'll_operate_history_record_all_not_eat' and method 'onAllNotEatClick'");
        target.ll_operate_history_record_all_not_eat = Utils.castView(view, R.id.ll_operate_history_record_all_not_eat, "field 'll_operate_history_record_all_not_eat'", LinearLayout.class);
        allNotEatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllNotEatClick();
            }
        });
        // onAllEatedEatClick is tied to ll_operate_one_record_status as written. The layout id and
        // the method must stay paired if either one is renamed.
        view = Utils.findRequiredView(source, R.id.ll_operate_one_record_status, "field 'll_operate_one_record_status' and method 'onAllEatedEatClick'");
        target.ll_operate_one_record_status = Utils.castView(view, R.id.ll_operate_one_record_status, "field 'll_operate_one_record_status'", LinearLayout.class);
        allEatedEatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllEatedEatClick();
            }
        });
        target.ll_operate_history_record_all_area = Utils.findRequiredViewAsType(source, R.id.ll_operate_history_record_all_area, "field 'll_operate_history_record_all_area'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_location_layout, "field 'll_location_layout' and method 'onLocationClick'");
        target.ll_location_layout = Utils.castView(view, R.id.ll_location_layout, "field 'll_location_layout'", LinearLayout.class);
        locationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
        target.tv_home_medic_status = Utils.findRequiredViewAsType(source, R.id.tv_home_medic_status, "field 'tv_home_medic_status'", TextView.class);
        target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
        // These three views are stored as plain View with no cast, so any widget type in the
        // layout is accepted for them.
        target.v_health_news_tip = Utils.findRequiredView(source, R.id.v_health_news_tip, "field 'v_health_news_tip'");
        target.v_ask_doctor_tip = Utils.findRequiredView(source, R.id.v_ask_doctor_tip, "field 'v_ask_doctor_tip'");
        target.v_data_remind_tip = Utils.findRequiredView(source, R.id.v_data_remind_tip, "field 'v_data_remind_tip'");
        target.ivHomeHospitalIcon = Utils.findRequiredViewAsType(source, R.id.iv_home_hospital_icon, "field 'ivHomeHospitalIcon'", ImageView.class);
        target.tvHomeHospitalName = Utils.findRequiredViewAsType(source, R.id.tv_home_hospital_name, "field 'tvHomeHospitalName'", TextView.class);
        target.iv_home_hospital_bg = Utils.findRequiredViewAsType(source, R.id.iv_home_hospital_bg, "field 'iv_home_hospital_bg'", ImageView.class);
        // tv_ask_doctor_2 and ll_home_ask_doctor both call onAskDoctorClick with the tapped view.
        // The fragment handles both through one method and can tell them apart by the argument.
        view = Utils.findRequiredView(source, R.id.tv_ask_doctor_2, "field 'tvAskDoctor2' and method 'onAskDoctorClick'");
        target.tvAskDoctor2 = Utils.castView(view, R.id.tv_ask_doctor_2, "field 'tvAskDoctor2'", TextView.class);
        askDoctorTwoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAskDoctorClick(p0);
            }
        });
        // From here on, views are bound only for their click handler, and the fragment gets no
        // field for them. The lookup is still required, so a missing id fails the constructor.
        view = Utils.findRequiredView(source, R.id.ll_home_current_medic, "method 'onCurrentMedicClick'");
        currentMedicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCurrentMedicClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_ask_doctor, "method 'onAskDoctorClick'");
        askDoctorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAskDoctorClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_upload_document, "method 'onUploadDocumentClick'");
        uploadDocumentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUploadDocumentClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_data_reminder, "method 'onDataRemindClick'");
        dataRemindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDataRemindClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_health_news, "method 'onHealthNewsClick'");
        healthNewsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHealthNewsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_around_recommend, "method 'onAroundRecommendClick'");
        aroundRecommendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAroundRecommendClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_doctor_advice, "method 'onHomeAdviceClick'");
        homeAdviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHomeAdviceClick();
            }
        });
        // ll_home_nurse and ll_home_book_visit share onClick and pass the tapped view, so onClick
        // must branch on that view to tell the two apart.
        view = Utils.findRequiredView(source, R.id.ll_home_nurse, "method 'onClick'");
        nurseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_home_book_visit, "method 'onClick'");
        bookVisitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_scan_area, "method 'onScanMedicOrBoxClick'");
        scanAreaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onScanMedicOrBoxClick takes no view. rl_scan_area is the only view bound to it.
                target.onScanMedicOrBoxClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target becomes null at the end of the first unbind, so a second call throws instead of
        // touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only views stored as fragment fields are cleared here. The handler-only views have no
        // fragment field to clear.
        target.mTvHomeMedicRate = null;
        target.mLlHomeMedicRate = null;
        target.mPbHomeMedicProgress = null;
        target.mCivHomeDoctorPortrait = null;
        target.mTvHomeDoctorName = null;
        target.mTvHomeDoctorTitle = null;
        target.mTvHomeDoctorTime = null;
        target.mTvHomeDoctorAdvice = null;
        target.ll_medic_plan_area = null;
        target.tv_medic_plan_warn = null;
        target.tv_medic_plan_day = null;
        target.tv_medic_plan_time = null;
        target.cb_operate_history_record = null;
        target.rl_operate_all_area = null;
        target.ll_operate_history_record_all_eat = null;
        target.ll_card_root_view = null;
        target.ll_operate_history_record_all_not_eat = null;
        target.ll_operate_one_record_status = null;
        target.ll_operate_history_record_all_area = null;
        target.ll_location_layout = null;
        target.tv_home_medic_status = null;
        target.tv_location = null;
        target.v_health_news_tip = null;
        target.v_ask_doctor_tip = null;
        target.v_data_remind_tip = null;
        target.ivHomeHospitalIcon = null;
        target.tvHomeHospitalName = null;
        target.iv_home_hospital_bg = null;
        target.tvAskDoctor2 = null;

        // Each listener holds the target captured in the constructor, so detaching the listeners
        // keeps the views from holding on to the fragment after unbind.
        medicRateView.setOnClickListener(null);
        medicRateView = null;
        ((CompoundButton) operateHistoryView).setOnCheckedChangeListener(null);
        // The cast above clears the checked-change listener, the only listener set on the
        // checkbox. Clearing a click listener instead would leave that one attached.
        operateHistoryView = null;
        allEatView.setOnClickListener(null);
        allEatView = null;
        allNotEatView.setOnClickListener(null);
        allNotEatView = null;
        allEatedEatView.setOnClickListener(null);
        allEatedEatView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        askDoctorTwoView.setOnClickListener(null);
        askDoctorTwoView = null;
        currentMedicView.setOnClickListener(null);
        currentMedicView = null;
        askDoctorView.setOnClickListener(null);
        askDoctorView = null;
        uploadDocumentView.setOnClickListener(null);
        uploadDocumentView = null;
        dataRemindView.setOnClickListener(null);
        dataRemindView = null;
        healthNewsView.setOnClickListener(null);
        healthNewsView = null;
        aroundRecommendView.setOnClickListener(null);
        aroundRecommendView = null;
        homeAdviceView.setOnClickListener(null);
        homeAdviceView = null;
        nurseView.setOnClickListener(null);
        nurseView = null;
        bookVisitView.setOnClickListener(null);
        bookVisitView = null;
        scanAreaView.setOnClickListener(null);
        scanAreaView = null;

        // target is cleared last so that the null check at the top of unbind can detect a repeated
        // call.
        this.target = null;
    }
}
