/*
 * Wraps the view of a dialog that asks the user to confirm clearing all medicines. It has a close
 * area and a confirm-clear area, and taps on each go to a Listener. getRootView() hands the
 * inflated view to whatever displays it.
 */
package cn.evlalia.core.ui.medicine.medic_scan.dialog.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.evlalia.core.R;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 确认清空所有药品
 */
public class MedicConfirmClearTipView {

    private View rootView;

    public MedicConfirmClearTipView(Context context) {
        // Inflated without a parent, so the caller attaches the root view itself.
        // AutoLayoutHelper.adapt runs after the click listeners are in place.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_confirm_medic_diff_dialog, null);
        initViews();
        AutoLayoutHelper.adapt(rootView);
    }

    private void initViews() {
        RelativeLayout rlClose = rootView.findViewById(R.id.rl_close_dialog);
        // Both clicks call listener with no null check, so setListener has to come before the view
        // can be tapped.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                listener.onClose();
            }
        });
        RelativeLayout rlConfirmClear = rootView.findViewById(R.id.rl_confirm_clear_all);
        rlConfirmClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Forwarded only after VdsAgent has recorded the click.
                listener.onConfirmClear();
            }
        });
    }

    private Listener listener;

    public interface Listener {
        void onClose();
        void onConfirmClear();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public View getRootView() {
        return rootView;
    }
}
