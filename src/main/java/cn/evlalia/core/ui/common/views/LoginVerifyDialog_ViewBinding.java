/*
 * Connects a LoginVerifyDialog to its layout. The constructor looks up the three view fields and
 * attaches debouncing click listeners that all forward to onViewClicked, and unbind reverses that.
 * Each required lookup fails with an exception naming the field or method when its id is missing
 * from source.
 */
package cn.evlalia.core.ui.common.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class LoginVerifyDialog_ViewBinding<T extends LoginVerifyDialog> implements Unbinder {
    protected T target;
    /**
     * The three clicked views are kept so unbind can detach their listeners.
     */
    private View refreshView;
    private View cancelView;
    private View sureView;

    public LoginVerifyDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.ivVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'ivVerify'", ImageView.class);
        target.etResult = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'etResult'", EditText.class);
        target.rlInputErrorTip = Utils.findRequiredViewAsType(source, R.id.rl_input_error_tip, "field 'rlInputErrorTip'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onViewClicked'");
        refreshView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap on confirm submits once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
        sureView = view;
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
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivVerify = null;
        target.etResult = null;
        target.rlInputErrorTip = null;

        // Listeners are removed before the references are dropped so the views no longer hold the
        // dialog through them.
        refreshView.setOnClickListener(null);
        refreshView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        sureView.setOnClickListener(null);
        sureView = null;

        this.target = null;
    }
}
