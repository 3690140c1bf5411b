/*
 * Binds ResearchInspectDetailActivity's etContent field to R.id.et_content when constructed and
 * clears it in unbind, which throws if called a second time.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ResearchInspectDetailActivity_ViewBinding<T extends ResearchInspectDetailActivity> implements Unbinder {

    protected T target;

    public ResearchInspectDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the layout lacks et_content or the view is not an EditText.
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.etContent = null;
            this.target = null;
        }
    }
}
