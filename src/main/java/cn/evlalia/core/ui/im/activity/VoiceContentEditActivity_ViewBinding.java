/*
 * Binds VoiceContentEditActivity's editor field to the et_content view and clears it in unbind,
 * which throws if called twice.
 */
package cn.evlalia.core.ui.im.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class VoiceContentEditActivity_ViewBinding<T extends VoiceContentEditActivity> implements Unbinder {
    protected T target;

    public VoiceContentEditActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Fails at bind time if the layout has no EditText with this id.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etContent = null;

        this.target = null;
    }
}
