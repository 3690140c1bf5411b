/*
 * Inflates the dialog_medic_plan_alarm_tip layout, then wires a checkbox that writes the alarm-tip
 * preference and a tv_i_know button that calls AlarmKnowCallback.onKnow. Callers add getView() to
 * their own container. The preference changes as soon as the box is toggled, whether or not the
 * button is pressed afterwards.
 */
package cn.evlalia.core.ui.medicine.medic_plan.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MedicPlanAlarmTipView {

    private Context context;

    private View view;
    private AlarmKnowCallback listener;

    public MedicPlanAlarmTipView(Context context) {
        this.context = context;
        view = LayoutInflater.from(this.context).inflate(R.layout.dialog_medic_plan_alarm_tip, null);
        setupListeners();
        AutoLayoutHelper.applyAutoLayout(view);
    }

    /**
     * Set this before tv_i_know can be tapped; the click handler calls listener without a null
     * check.
     */
    public void setListener(AlarmKnowCallback listener) {
        this.listener = listener;
    }

    private void setupListeners() {
        CheckBox cbAlarmSelect = view.findViewById(R.id.cb_alarm_select);
        TextView tvIKnow = view.findViewById(R.id.tv_i_know);

        cbAlarmSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The stored value is the inverse of the box: checked writes false and unchecked
                // writes true, so ticking the box turns the tip off.
                if (isChecked) {
                    // Each toggle writes through AppPreferences at once, so ticking and then
                    // unticking leaves the tip enabled.
                    AppPreferences.getInstance(context).setAlarmTipEnabled(false);
                } else {
                    AppPreferences.getInstance(context).setAlarmTipEnabled(true);
                }
            }
        });

        tvIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onKnow();
            }
        });
    }

    public View getView() {
        return view;
    }

    public interface AlarmKnowCallback {
        void onKnow();
    }
}
