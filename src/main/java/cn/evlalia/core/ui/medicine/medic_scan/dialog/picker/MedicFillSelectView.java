/*
 * Wraps the view of a medicine-filling prompt with cancel and continue choices. Each choice is
 * forwarded to the matching Listener method, and getRootView() exposes the inflated layout for
 * display.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MedicFillSelectView {

    private View rootView;

    public MedicFillSelectView(Context context) {
        // Inflated with no parent and no AutoLayoutHelper.adapt pass, unlike MedicModifyTipView.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_medic_fill_dialog, null);
        initViews();
    }

    private void initViews() {
        TextView tvCancel = rootView.findViewById(R.id.tv_medic_plan_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Both taps reach listener without a null check, so it must be set before the view
                // is shown.
                listener.onCancel();
            }
        });
        TextView tvContinue = rootView.findViewById(R.id.tv_medic_plan_continue);
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Each tap is recorded by VdsAgent before the listener callback.
                listener.onContinue();
            }
        });
    }

    private Listener listener;

    public interface Listener {
        void onCancel();
        void onContinue();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
