/*
 * Inflates the dialog_medic_name_voice_change_tip layout with no parent, makes its tv_i_know text
 * act as a button and applies AutoLayoutHelper. Callers add getView() to their own container and
 * learn of the tap through VoiceTipKnowCallback.onKnow.
 */
package cn.evlalia.core.ui.medicine.medic_plan.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MedicNameChangeVoiceTipView {
    private Context context;
    private View view;

    private VoiceTipKnowCallback listener;

    public MedicNameChangeVoiceTipView(Context context) {
        this.context = context;
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_medic_name_voice_change_tip, null);
        setupClickListener();
        AutoLayoutHelper.applyAutoLayout(view);
    }

    /**
     * Call this before tv_i_know can be tapped, because the click handler calls listener without a
     * null check.
     */
    public void setListener(VoiceTipKnowCallback listener) {
        this.listener = listener;
    }

    private void setupClickListener() {

        TextView tvIKnow = view.findViewById(R.id.tv_i_know);

        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent is told of the click before the callback runs.
                VdsAgent.onClick(this, v);
                listener.onKnow();
            }
        });
    }

    public View getView() {
        return view;
    }

    public interface VoiceTipKnowCallback {
        void onKnow();
    }
}
