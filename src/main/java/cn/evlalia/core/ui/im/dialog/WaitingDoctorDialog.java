/*
 * Shows a waiting dialog for a booked doctor: profile details, the user's place in line, the total
 * number of appointments, and a callback button whose look and behaviour follow the status string
 * in the doctor info. Data is bound once in onCreate from the object passed to the constructor, so
 * later changes to that object are not shown. A tap on the callback button reaches the listener
 * only when the status allows a callback, and the dialog then closes.
 */
package cn.evlalia.core.ui.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucOrderDoctorInfoBean;
import cn.evlalia.core.utils.ui.ImageLoader;

public class WaitingDoctorDialog extends Dialog {

    @BindView(R.id.civ_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_technical_title)
    TextView tvTechnicalTitle;
    @BindView(R.id.tv_department_info)
    TextView tvDepartmentInfo;
    @BindView(R.id.tv_sort_position)
    TextView tvSortPosition;
    @BindView(R.id.tv_all_numbers)
    TextView tvAllNumbers;
    @BindView(R.id.tv_callback)
    TextView tvCallback;
    @BindView(R.id.tv_department)
    TextView tvDepartment;

    private Context context;
    private SucOrderDoctorInfoBean.DataBean doctorInfo;

    public WaitingDoctorDialog(Context context, SucOrderDoctorInfoBean.DataBean doctorInfo) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.doctorInfo = doctorInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_waiting_doctor, null));
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);
        //宽度占比0.85
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // 85 percent of the screen width, so a 720 px wide screen gives 612 px.
            p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            dialogWindow.setAttributes(p);
        }

        bindData();
    }

    private void bindData() {
        // With no doctor info, every view keeps the content from the layout.
        if (doctorInfo == null) {
            return;
        }

        //根据回拨状态设置回拨按钮背景
        if (TextUtils.equals(doctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_AVAILABLE")) {
            tvCallback.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
        } else if (TextUtils.equals(doctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_UNAVAILABLE")) {
            tvCallback.setBackgroundResource(R.drawable.bg_callback_disabled);
        }

        tvName.setText(doctorInfo.getDoctorName());
        tvTechnicalTitle.setText(translateTitle(doctorInfo.getTitle()));
        String organizationName = doctorInfo.getOrganizationName();
        tvDepartment.setText(doctorInfo.getDepartmentName());
        tvDepartmentInfo.setText(organizationName);
        tvSortPosition.setText(String.valueOf(doctorInfo.getCurrentRankNumber()));
        // The order_all_numbers_tip string is a format pattern that takes the appointment number
        // as its argument.
        tvAllNumbers.setText(String.format(context.getString(R.string.order_all_numbers_tip), doctorInfo.getAppointmentNumber()));
        ImageLoader.loadImage(context, ivAvatar, doctorInfo.getAvatar(), R.drawable.doctor_head_bg);
    }

    /**
     * Maps the four physician title codes to their Chinese display names. Null or empty input
     * gives an empty string, and any other code is returned unchanged, so an unknown code such as
     * INTERN appears raw.
     */
    private String translateTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }

        switch (title) {
            case "CHIEF_PHYSICIAN":
                title = "主任医师";
                break;
            case "ASSOCIATE_CHIEF_PHYSICIAN":
                title = "副主任医师";
                break;
            case "ATTENDING_PHYSICIAN":
                title = "主治医师";
                break;
            case "RESIDENT_PHYSICIAN":
                title = "住院医师";
                break;
        }
        return title;
    }

    @OnClick({R.id.iv_closed, R.id.tv_callback})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_closed:
                this.dismiss();
                break;
            case R.id.tv_callback:
                // The status is checked again at tap time, so with an unavailable or unknown
                // status the tap does nothing and the dialog stays open. The dialog closes only
                // after the listener has run.
                if (listener != null && TextUtils.equals(doctorInfo.getStatusX(), "CALLBACK_PAGE_BUTTON_AVAILABLE")) {
                    listener.onCallback();
                    dismiss();
                }
                break;
        }

    }

    private CallbackListener listener;

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }

    public interface CallbackListener {
        void onCallback();
    }
}
