/*
 * Tells the user about a doctor binding, with a message built from the doctor's name, and offers
 * to change to a higher doctor or to confirm removal. Either action calls the optional
 * RemindBindListener and then closes the dialog. The close button and outside touches close it
 * without a callback.
 */
package cn.evlalia.core.ui.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;

public class RemindBindDoctorDialog extends Dialog {
    @BindView(R.id.tv_change_doctor_up_content)
    TextView tvChangeDoctorUpContent;
    private Context context;
    private String doctorName;

    public RemindBindDoctorDialog(Context context,String doctorName) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.doctorName = doctorName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_remind_bind_doctor, null));
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);
        // 设置弹窗宽度
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 85% of the screen width, truncated to int.
            lp.width = (int) ((double) context.getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setAttributes(lp);
        }
        fillContent();
    }

    private void fillContent() {
        // doctorName is substituted into the change_bind_doctor_tip format string.
        String text = context.getString(R.string.change_bind_doctor_tip,doctorName);
       tvChangeDoctorUpContent.setText(text);

    }

    @OnClick({R.id.tv_change_higher_doctor, R.id.tv_confirm_remove_agree, R.id.rl_close_dialog})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change_higher_doctor:
                // The listener is optional. The callback runs before dismiss, and the dialog
                // closes whether or not a listener is set.
                if (listener != null) {
                    listener.onChangeHigherDoctor();
                }
                dismiss();
                break;
            case R.id.tv_confirm_remove_agree:
                if (listener != null) {
                    listener.onConfirmRemove();
                }
                dismiss();
                break;
            // A plain close makes no listener call.
            case R.id.rl_close_dialog:
                dismiss();
                break;
        }
    }

    /**
     * May stay null; it can be set at any time before a tap.
     */
    private RemindBindListener listener;

    public void setListener(RemindBindListener listener) {
        this.listener = listener;
    }

    public interface RemindBindListener {
        void onChangeHigherDoctor();

        void onConfirmRemove();
    }
}
