/*
 * Binds the grid RecyclerView of an UnknownMedicFeedbackActivity from its layout and clears it
 * again on unbind. The lookup throws if rv_picture is missing or is not a RecyclerView, and a
 * second unbind throws IllegalStateException.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class UnknownMedicFeedbackActivity_ViewBinding<T extends UnknownMedicFeedbackActivity> implements Unbinder {
    protected T target;

    public UnknownMedicFeedbackActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.rvPicture = Utils.findRequiredViewAsType(source, R.id.rv_picture, "field 'rvPicture'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvPicture = null;

        this.target = null;
    }
}
