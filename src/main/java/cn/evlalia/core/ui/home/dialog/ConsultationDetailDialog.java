/*
 * Shows a consultation's doctor name, department, patient details and purpose, with an avatar, in
 * a dialog 85% of the screen wide. onCreate inflates and binds the layout, sizes the window, then
 * copies the detail fields into the views. The close icon or a touch outside dismisses it.
 */
package cn.evlalia.core.ui.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.success.SucConsultationDetailBean;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.utils.ui.ImageLoader;

public class ConsultationDetailDialog extends Dialog {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_department)
    TextView tvDepartment;
    @BindView(R.id.tv_request)
    TextView tvRequest;
    @BindView(R.id.tv_purpose)
    TextView tvPurpose;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    private Context context;
    /**
     * When this is null, fillDetail leaves every view with its layout content.
     */
    private SucConsultationDetailBean.ConsultationDetailBean consultationDetail;
    private String avatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_consultation_detail, null));
        ButterKnife.bind(this);
        // A touch outside the dialog closes it, just as the close icon does.
        setCanceledOnTouchOutside(true);
        // 设置弹窗宽度
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 85% of the screen width, truncated to int; a 720 px screen gives 612 px.
            lp.width = (int) ((double) context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(lp);
        }
        fillDetail();
    }

    private void fillDetail() {
        if (consultationDetail == null) {
            return;
        }

        // avatarUrl is held apart from the detail bean; ic_default_avatar is passed as the
        // fallback.
        ImageLoader.load(context, civAvatar, avatarUrl, R.drawable.ic_default_avatar);
        tvName.setText(consultationDetail.getConsultationDoctorName());
        tvDepartment.setText(consultationDetail.getDepartment());
        tvRequest.setText(consultationDetail.getPatientDetails());
        tvPurpose.setText(consultationDetail.getConsultationPurpose());

    }

    @OnClick(R.id.iv_closed)
    public void onViewClicked() {
        dismiss();
    }

    protected ConsultationDetailDialog() {
        super(null);
    }
}
