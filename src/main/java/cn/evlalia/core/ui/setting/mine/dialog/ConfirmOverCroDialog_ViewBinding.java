/*
 * Binds ConfirmOverCroDialog's four view fields and its two clickable views to the inflated
 * layout, and clears them in unbind. The early-exit view is looked up once and serves both as the
 * tvEarlyExit field and as a click target, while cancel is only a click target. Both clicks go
 * through debouncing listeners to the target's onViewClicked, which tells them apart by id. unbind
 * nulls the fields, detaches both listeners and clears target, so it may succeed only once.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ConfirmOverCroDialog_ViewBinding<T extends ConfirmOverCroDialog> implements Unbinder {
    protected T target;

    /**
     * Both views are held only so unbind can detach their listeners.
     */
    private View viewEarlyExit;
    private View viewCancel;

    public ConfirmOverCroDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvAutoOverTime = Utils.findRequiredViewAsType(source, R.id.tv_auto_over_time, "field 'tvAutoOverTime'", TextView.class);
        target.etCroOverCause = Utils.findRequiredViewAsType(source, R.id.et_cro_over_cause, "field 'etCroOverCause'", EditText.class);
        target.tvInputLimit = Utils.findRequiredViewAsType(source, R.id.tv_input_limit, "field 'tvInputLimit'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_early_exit, "field 'tvEarlyExit' and method 'onViewClicked'");
        // castView checks that the view found above is a TextView before it is assigned to the
        // field.
        target.tvEarlyExit = Utils.castView(view, R.id.tv_early_exit, "field 'tvEarlyExit'", TextView.class);
        viewEarlyExit = view;
        // The debouncing listener stops a rapid double tap from sending the reason to the listener
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Fails on a second unbind, because target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAutoOverTime = null;
        target.etCroOverCause = null;
        target.tvInputLimit = null;
        target.tvEarlyExit = null;

        viewEarlyExit.setOnClickListener(null);
        viewEarlyExit = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;

        this.target = null;
    }
}
