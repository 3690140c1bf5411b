/*
 * Wraps an inflated certification prompt with cancel and continue buttons and forwards their taps
 * to one ActionListener. The constructor inflates the layout and wires the buttons, and getView
 * hands the root to its host. Call setActionListener before either button can be tapped, because
 * both handlers call the listener without a null check.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 用户实名认证视图
 */
public class UserRealNameCertificationView {


    private View rootView;
    private ActionListener listener;

    public UserRealNameCertificationView(Context context) {
        // Inflating with a null parent means the root's own layout parameters are not applied
        // until a host attaches the view.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_user_real_name_certification_dialog, null);
        bindClickListeners();
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    private void bindClickListeners() {
        TextView tv_patient_id_card_cancel = (TextView) rootView.findViewById(R.id.tv_medic_plan_cancel);
        tv_patient_id_card_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onCancel();
            }
        });

        TextView tv_medic_plan_continue = (TextView) rootView.findViewById(R.id.tv_medic_plan_continue);
        tv_medic_plan_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onContinue();
            }
        });

    }

    public View getView() {
        return rootView;
    }


    /**
     * Receives one callback per tap: onCancel from the cancel button, onContinue from the continue
     * button.
     */
    public interface ActionListener {
        void onCancel();

        void onContinue();
    }
}
