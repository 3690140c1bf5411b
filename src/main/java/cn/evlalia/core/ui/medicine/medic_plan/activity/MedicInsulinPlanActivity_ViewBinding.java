/*
 * Looks up ll_morning, ll_noon and ll_night under the root view and stores them in
 * MedicInsulinPlanActivity's three LinearLayout fields; unbind nulls those fields and then the
 * target.
 */
package cn.evlalia.core.ui.medicine.medic_plan.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class MedicInsulinPlanActivity_ViewBinding<T extends MedicInsulinPlanActivity> implements Unbinder {
    protected T target;

    public MedicInsulinPlanActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is absent or names another view type, giving the field
        // name in the message.
        target.llMorning = Utils.findRequiredViewAsType(source, R.id.ll_morning, "field 'llMorning'", LinearLayout.class);
        target.llNoon = Utils.findRequiredViewAsType(source, R.id.ll_noon, "field 'llNoon'", LinearLayout.class);
        target.llNight = Utils.findRequiredViewAsType(source, R.id.ll_night, "field 'llNight'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.llMorning = null;
        target.llNoon = null;
        target.llNight = null;

        // With target cleared, any later unbind fails the null check above.
        this.target = null;
    }
}
