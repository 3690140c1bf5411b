/*
 * Wraps the view of a notice about differences found while filling medicine. Its only action,
 * continue, is reported through Listener.onContinue.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.evlalia.core.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 填药差异提示
 */
public class MedicFillDiffView {

    private View rootView;

    public MedicFillDiffView(Context context) {
        // Unlike the other dialog views here, this one does not pass its root through
        // AutoLayoutHelper.adapt.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_medic_fill_diff_dialog, null);
        initViews();
    }

    private void initViews() {
        TextView tvContinue = rootView.findViewById(R.id.tv_medic_plan_continue);
        tvContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Calls listener directly, so setListener must run before the continue text is
                // tapped.
                listener.onContinue();
            }
        });
    }

    private Listener listener;

    public interface Listener {
        void onContinue();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
