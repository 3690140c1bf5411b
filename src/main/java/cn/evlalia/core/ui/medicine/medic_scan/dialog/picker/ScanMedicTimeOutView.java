/*
 * Wraps the view shown when a medicine scan times out. It offers to scan again or to enter the
 * code by hand, and each choice is passed to a Listener.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ScanMedicTimeOutView {

    private View rootView;

    public ScanMedicTimeOutView(Context context) {
        // Inflated without a parent, so the caller attaches getRootView() itself.
        // AutoLayoutHelper.adapt runs on the tree after the listeners are set.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_scan_medic_time_out_view, null);
        initViews();
        AutoLayoutHelper.adapt(rootView);
    }

    private void initViews() {
        TextView tvScanAgain  = rootView.findViewById(R.id.tv_medic_scan_again);
        tvScanAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // listener is used directly here, so setListener must be called before the view is
                // shown.
                listener.onScanAgain();
            }
        });
        TextView tvInput = rootView.findViewById(R.id.tv_medic_scan_input);
        tvInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The manual-input choice only notifies the listener; any input view is opened by
                // the code behind onInput.
                listener.onInput();
            }
        });
    }

    private Listener listener;

    public interface Listener {
        void onScanAgain();
        void onInput();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
