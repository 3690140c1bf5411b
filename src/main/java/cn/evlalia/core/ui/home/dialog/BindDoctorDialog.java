/*
 * Shows a doctor's profile and lets the user pick one of the doctor's organizations before binding
 * to that doctor. The constructor stores the activity and the doctor response, and onCreate builds
 * the layout, fills the profile, then builds a horizontal hospital list whose first entry starts
 * selected. The selected organization id is shared between the list's select listener and the
 * confirm button, which posts the bind request. On success this dialog closes and the consultation
 * dialog opens with the returned doctor; cancel closes it, opens the home screen and shows a
 * failure toast.
 */
package cn.evlalia.core.ui.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.DoctorInfoBean;
import cn.evlalia.core.model.bean.success.SucDoctorInfoResponseBean;
import cn.evlalia.core.model.bean.success.SucGetDoctorDetailBean;
import cn.evlalia.core.ui.common.views.MyViewPager;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.adapter.BindDoctorAdapter;
import cn.evlalia.core.ui.notice.helper.ConsultationDialogHelper;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class BindDoctorDialog extends Dialog {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.tv_selected_hospital_tip)
    TextView tvSelectedHospitalTip;
    @BindView(R.id.rv_hospital)
    RecyclerView rvHospital;
    @BindView(R.id.vp_hospital)
    MyViewPager vpHospital;
    @BindView(R.id.ll_indicators)
    LinearLayout llIndicators;
    /**
     * Response supplied by the caller; its data must be non-null, because every fill step and the
     * bind request read doctorInfo.data without a check.
     */
    private SucDoctorInfoResponseBean doctorInfo;
    private Activity activity;
    private int selectedOrganizationId = 0;
    /**
     * Organization id sent on confirm. It starts null, is set to the first listed organization,
     * then follows the user's pick; while it is empty the confirm button does nothing.
     */
    private String selectedOrganizationId2;

    public BindDoctorDialog(Activity activity, SucDoctorInfoResponseBean doctorInfo) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        this.doctorInfo = doctorInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_bind_doctor_selected, null));
        ButterKnife.bind(this);
        // 取消自动关闭窗口弹窗
        setCanceledOnTouchOutside(false);
        // 设置弹窗宽度
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dialog width is 85% of the screen width, truncated to int; a 1080 px screen gives
            // 918 px.
            lp.width = (int) ((double) activity.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(lp);
        }
        fillDoctorInfo();
    }

    private void fillDoctorInfo() {
        // ic_default_avatar is passed to ImageLoader as the fallback drawable for the avatar.
        ImageLoader.load(activity, ivAvatar, doctorInfo.data.getAvatar(), R.drawable.ic_default_avatar);

        String name = doctorInfo.data.getName();

        tvName.setText(name);
        tvRole.setText(doctorInfo.data.getTitle());

        String customSuffix = "该";
        // Fills the placeholder of the selected_bind_doctor_hospital format string with the fixed
        // word 该.
        String tipContent = String.format(activity.getString(R.string.selected_bind_doctor_hospital), customSuffix);
        tvSelectedHospitalTip.setText(tipContent);

        setupHospitalList();
    }

    private void setupHospitalList() {
        List<SucDoctorInfoResponseBean.DataBean.OrganizationListBean> organizations = doctorInfo.data.getOrganizationList();
        List<SucDoctorInfoResponseBean.DataBean.OrganizationListBean> tempList = new ArrayList<>();

        // Copies the organization list, skipping any entry whose id equals the fixed id below; a
        // null or empty list leaves tempList empty.
        if (organizations != null && organizations.size() > 0) {
            for (SucDoctorInfoResponseBean.DataBean.OrganizationListBean org : organizations) {
                if (TextUtils.equals(org.getId(), "57MYOl")) {
                    continue;
                }
                tempList.add(org);
            }
        }

        // The department label starts as the first kept organization's, matching the id
        // preselected further down; with no organizations it keeps the layout's text.
        if (tempList.size() > 0) {
            int size = tempList.size();
            tvDepartment.setText(tempList.get(0).getDepartmentName());
        }

        // A span count of 1 with horizontal orientation gives a single row of items running left
        // to right.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // 少于3项时，按首个子项的宽度乘以项数来测量
                int itemCount = getChildCount();
                // getChildCount counts attached children, so this branch applies only once a
                // layout pass has added one or two items. It sets the width to the first item's
                // width times the count, e.g. two items of 300 px give 600 px, and takes the
                // height from heightSpec; otherwise the stock measure runs.
                if (itemCount >0 && itemCount <3){
                    View view = recycler.getViewForPosition(0);
                    measureChild(view, widthSpec, heightSpec);
                    setMeasuredDimension(view.getMeasuredWidth() * itemCount, View.MeasureSpec.getSize(heightSpec));
                }else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }
        };

        rvHospital.setLayoutManager(gridLayoutManager);
        BindDoctorAdapter adapter = new BindDoctorAdapter(tempList);
        rvHospital.setAdapter(adapter);
        // Refreshes the adapter 10 ms later on the thread that built the dialog, forcing another
        // layout in which onMeasure above sees the attached children.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        },10);

        // Preselects the first kept organization so confirm works without a tap.
        if (tempList.size()>0){
            selectedOrganizationId2 = tempList.get(0).getId();
        }

        // Each pick replaces the selected id and the department label, so only the latest pick is
        // sent.
        adapter.setSelectListener(new BindDoctorAdapter.OnDoctorSelectListener() {
            @Override
            public void onDoctorSelected(SucDoctorInfoResponseBean.DataBean.OrganizationListBean bean) {
                selectedOrganizationId2 = bean.getId();
                tvDepartment.setText(bean.getDepartmentName());
            }
        });
    }

    private void openHome() {
        HomeActivity.start(activity);
    }

    @OnClick({R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel closes the dialog first, then opens the home screen and shows a failure
            // toast; no request is sent.
            case R.id.tv_cancel:
                dismiss();
                openHome();
                ToastUtils2.show(activity, "此次绑定失败");
                break;
            case R.id.tv_sure:
                // Without a selected organization the tap is ignored and the dialog stays open.
                if (!TextUtils.isEmpty(selectedOrganizationId2)) {
                    bindDoctor(doctorInfo.data.getId(), selectedOrganizationId2);
                }
                break;
        }
    }

    /**
     * departmentId carries the selected organization id; it is sent as organizationId, together
     * with doctorId, to BIND_DOCTOR.
     */
    private void bindDoctor(String doctorId, String departmentId) {
        OkHttpManager.newRequest()
                .url(ApiUrls.BIND_DOCTOR)
                .addParam("doctorId", doctorId)
                .addParam("organizationId", departmentId)
                .build()
                .execute(new ResultCallBack(activity, SucGetDoctorDetailBean.class) {
                    @Override
                    public void onResponse(Object response, int id) {
                        // The response is cast to SucGetDoctorDetailBean, the class given to this
                        // callback.
                        handleSuccess((SucGetDoctorDetailBean) response, id);
                    }

                    public void handleSuccess(SucGetDoctorDetailBean response, int id) {
                        // Closes this dialog before showing the consultation dialog for the doctor
                        // in response.data.
                        BindDoctorDialog.this.dismiss();
                        DoctorInfoBean doctorInfo = response.data;
                        ConsultationDialogHelper.show(BindDoctorDialog.this.activity, doctorInfo);
                    }

                    @Override
                    public void onError(String error) {
                        // Shows the server's message when StringUtils.isEmpty says it has text,
                        // and otherwise the exception_request_server string; the dialog stays open
                        // either way.
                        if (!StringUtils.isEmpty(error)) {
                            ToastUtils2.show(BindDoctorDialog.this.activity, error);
                        } else {
                            ToastUtils2.show(BindDoctorDialog.this.activity, R.string.exception_request_server);
                        }
                    }
                });
    }
}
