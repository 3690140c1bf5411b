/*
 * Inflates a medication-plan alarm tip layout and forwards its close, set and no-notice taps to
 * one AlarmTipListener. The caller builds it, sets the listener, and places the view returned by
 * getView. It is not a Dialog, so the caller decides how the view is shown.
 */
package cn.evlalia.core.ui.home.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MedicPlanAlarmTipView {

    /**
     * Read on every tap without a null check, so setListener must run before the view can be
     * tapped.
     */
    private AlarmTipListener listener;

    public interface AlarmTipListener {
        void onSetClick();
        void onNoNoticeClick();
        void onCloseClick();
    }

    public MedicPlanAlarmTipView(Context context) {
        // Inflated with no parent, so the container the caller adds it to supplies the layout
        // params.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_medic_plan_tip_view, null);
        bindClickListeners();
    }

    public void setListener(AlarmTipListener listener) {
        this.listener = listener;
    }

    private View rootView;

    private void bindClickListeners() {
        ((RelativeLayout) rootView.findViewById(R.id.rl_medic_plan_alarm_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Each handler first passes the click to VdsAgent, then calls the matching
                // listener method.
                VdsAgent.onClick(this, v);
                listener.onCloseClick();
            }
        });

        ((TextView) rootView.findViewById(R.id.tv_to_set)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onSetClick();
            }
        });

        ((TextView) rootView.findViewById(R.id.tv_no_notice)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onNoNoticeClick();
            }
        });
    }

    public View getView() {
        return rootView;
    }
}
