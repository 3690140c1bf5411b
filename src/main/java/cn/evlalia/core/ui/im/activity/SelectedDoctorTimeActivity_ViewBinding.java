/*
 * Wires SelectedDoctorTimeActivity's views: the constructor looks up the confirm view and the
 * recycler in source, stores them on the target, and routes debounced clicks on the confirm view
 * to onViewClicked.
 */
package cn.evlalia.core.ui.im.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class SelectedDoctorTimeActivity_ViewBinding<T extends SelectedDoctorTimeActivity> implements Unbinder {
    protected T target;
    /**
     * Held so unbind can detach the click listener it set.
     */
    private View sureView;

    public SelectedDoctorTimeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_select_time' and method 'onViewClicked'");
        target.tv_select_time = Utils.castView(view, R.id.tv_sure, "field 'tv_select_time'", TextView.class);
        sureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.rvSelectedTime = Utils.findRequiredViewAsType(source, R.id.rv_selected_time, "field 'rvSelectedTime'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_select_time = null;
        target.rvSelectedTime = null;

        sureView.setOnClickListener(null);
        sureView = null;

        this.target = null;
    }
}
