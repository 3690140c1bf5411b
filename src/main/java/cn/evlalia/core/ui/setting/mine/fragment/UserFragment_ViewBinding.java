/*
 * Connects a UserFragment to the views under a source view. It stores ten views in the fragment's
 * fields and attaches twelve debounced click listeners, each of which forwards a tap to one
 * no-argument handler on the fragment. Three views, the pay, clinical-test and research-project
 * rows, are both stored and clickable. Every lookup is required, so the constructor throws if the
 * layout lacks any listed id. unbind() reverses the constructor once: it nulls the fields,
 * detaches each listener and then clears the target.
 */
package cn.evlalia.core.ui.setting.mine.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;

public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder
{
    /**
     * Cleared in unbind(); a null value means the bindings were already released.
     */
    protected T target;

    /**
     * Views that carry listeners are kept here so unbind() can detach them, including the nine
     * that are never stored on the fragment.
     */
    private View viewClickToPay;

    private View viewAppSettings;

    private View viewClinicalTest;

    private View viewResearchProject;

    private View viewUserProfile;

    private View viewCreditCode;

    private View viewVisitDoctor;

    private View viewUserScan;

    private View viewUserQrCode;

    private View viewVoiceVideo;

    public UserFragment_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        // Field-only views are found and cast in one step, and the lookup throws on a missing id
        // or a view of another class.
        target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'", CircleImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        // Views that are both a field and a click target are found once and then cast and stored,
        // so the field and the listener refer to the same view.
        view = Utils.findRequiredView(source, R.id.ll_click_to_pay, "field 'll_click_to_pay' and method 'clickToPay'");
        target.ll_click_to_pay = Utils.castView(view, R.id.ll_click_to_pay, "field 'll_click_to_pay'", RelativeLayout.class);
        viewClickToPay = view;
        // Each tap disables every debounced listener until a runnable posted to the view
        // re-enables them, so two quick taps across the rows lead to only one handler call.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickToPay();
            }
        });
        // The fragment's mTvPayResult field holds the view whose id is tv_pay_time_limit.
        target.mTvPayResult = Utils.findRequiredViewAsType(source, R.id.tv_pay_time_limit, "field 'mTvPayResult'", TextView.class);
        target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
        target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
        target.tv_user_credit_code = Utils.findRequiredViewAsType(source, R.id.tv_user_credit_code, "field 'tv_user_credit_code'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_clinical_test, "field 'll_clinical_test' and method 'onUserClinicalTest'");
        target.ll_clinical_test = Utils.castView(view, R.id.ll_clinical_test, "field 'll_clinical_test'", LinearLayout.class);
        viewClinicalTest = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserClinicalTest();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_research_project, "field 'llResearchProject' and method 'onResearchProject'");
        target.llResearchProject = Utils.castView(view, R.id.ll_research_project, "field 'llResearchProject'", LinearLayout.class);
        viewResearchProject = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onResearchProject();
            }
        });
        target.ivResearchDot = Utils.findRequiredViewAsType(source, R.id.iv_research_dot, "field 'ivResearchDot'", ImageView.class);
        // From here on, the rows are bound only for clicks; the fragment gets no field for these
        // views, only a call to its handler.
        view = Utils.findRequiredView(source, R.id.ll_user_app_settings, "method 'onSettingsClick'");
        viewAppSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onSettingsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_profile, "method 'onUserProfileClick'");
        viewUserProfile = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserProfileClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_visit_doctor, "method 'onUserVisitDoctorClick'");
        viewVisitDoctor = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserVisitDoctorClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_user_credit_code, "method 'onUserCreditCode'");
        viewCreditCode = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserCreditCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_voice_video, "method 'onUserVoiceVideoClick'");
        viewVoiceVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserVoiceVideoClick();
            }
        });
        // Its view field is declared at the end of the class, but it is set and cleared like the
        // others.
        view = Utils.findRequiredView(source, R.id.ll_click_to_call, "method 'clickToCall'");
        viewClickToCall = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clickToCall();
            }
        });
        // Also declared at the end of the class; unbind() clears it alongside the rest.
        view = Utils.findRequiredView(source, R.id.ll_devices, "method 'onDeviceManagerClick'");
        viewDevices = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onDeviceManagerClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_scan, "method 'onUserScan'");
        viewUserScan = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserScan();
            }
        });
        // This is the last of the twelve listeners. unbind() must clear each one set here, or the
        // view keeps the fragment reachable through the listener's captured target.
        view = Utils.findRequiredView(source, R.id.rl_user_qr_code, "method 'onUserCode'");
        viewUserQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onUserCode();
            }
        });
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // Calling unbind() again throws here, before any of the already-null view fields would be
        // used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears the ten fields filled in the constructor, so the fragment holds no views once its
        // layout is torn down.
        target.mIvUserAvatar = null;
        target.mTvUserName = null;
        target.ll_click_to_pay = null;
        target.mTvPayResult = null;
        target.rvMenu = null;
        target.tvUserId = null;
        target.tv_user_credit_code = null;
        target.ll_clinical_test = null;
        target.llResearchProject = null;
        target.ivResearchDot = null;

        // Detaches all twelve listeners; each anonymous listener captures target, so this breaks
        // the reference from the views back to the fragment.
        viewClickToPay.setOnClickListener(null);
        viewClickToPay = null;
        viewClinicalTest.setOnClickListener(null);
        viewClinicalTest = null;
        viewResearchProject.setOnClickListener(null);
        viewResearchProject = null;
        viewAppSettings.setOnClickListener(null);
        viewAppSettings = null;
        viewUserProfile.setOnClickListener(null);
        viewUserProfile = null;
        viewVisitDoctor.setOnClickListener(null);
        viewVisitDoctor = null;
        viewCreditCode.setOnClickListener(null);
        viewCreditCode = null;
        viewVoiceVideo.setOnClickListener(null);
        viewVoiceVideo = null;
        viewClickToCall.setOnClickListener(null);
        viewClickToCall = null;
        viewDevices.setOnClickListener(null);
        viewDevices = null;
        viewUserScan.setOnClickListener(null);
        viewUserScan = null;
        viewUserQrCode.setOnClickListener(null);
        viewUserQrCode = null;

        // Nulled last, so a later unbind() stops at the check above.
        this.target = null;
    }

    private View viewClickToCall;

    private View viewDevices;
}
