/*
 * Looks up three views in the given source view and assigns them to the target activity's fields.
 * unbind() clears those fields and drops the target. A second unbind() call throws because the
 * target is already null.
 */
package cn.evlalia.core.ui.home.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.VerificationCodeView;

public class InputBindDoctorIdActivity_ViewBinding<T extends InputBindDoctorIdActivity> implements Unbinder {
    protected T target;

    public InputBindDoctorIdActivity_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class throws here, and the message names the field,
        // so a renamed layout id fails at bind time rather than later.
        target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", VerificationCodeView.class);
        target.tvInputTip = Utils.findRequiredViewAsType(source, R.id.tv_input_tip, "field 'tvInputTip'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llParent = null;
        target.etCode = null;
        target.tvInputTip = null;

        this.target = null;
    }
}
