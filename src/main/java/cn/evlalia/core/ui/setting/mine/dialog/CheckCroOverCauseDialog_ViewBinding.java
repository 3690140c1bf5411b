/*
 * Binds CheckCroOverCauseDialog's four view fields and its close-icon click to the inflated
 * layout, and clears them again in unbind. Each field is looked up by id and cast, which fails if
 * the view is absent or of another type. The close icon gets a debouncing listener that calls the
 * target's no-argument onViewClicked. unbind nulls the fields, detaches the listener and clears
 * target, so a second call throws.
 */
package cn.evlalia.core.ui.setting.mine.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class CheckCroOverCauseDialog_ViewBinding<T extends CheckCroOverCauseDialog> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the close icon's listener.
     */
    private View viewClosed;

    public CheckCroOverCauseDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvOperatorName = Utils.findRequiredViewAsType(source, R.id.tv_operator_name, "field 'tvOperatorName'", TextView.class);
        target.tvOverTime = Utils.findRequiredViewAsType(source, R.id.tv_over_time, "field 'tvOverTime'", TextView.class);
        target.tvOverReason = Utils.findRequiredViewAsType(source, R.id.tv_over_reason, "field 'tvOverReason'", TextView.class);
        target.llOperator = Utils.findRequiredViewAsType(source, R.id.ll_operator, "field 'llOperator'", LinearLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_closed, "method 'onViewClicked'");
        viewClosed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The handler takes no view argument, since only the close icon routes to it.
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvOperatorName = null;
        target.tvOverTime = null;
        target.tvOverReason = null;
        target.llOperator = null;

        // The listener is removed before the reference is dropped, so the icon no longer reaches
        // the dialog.
        viewClosed.setOnClickListener(null);
        viewClosed = null;

        this.target = null;
    }
}
