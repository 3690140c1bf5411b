/*
 * Wires SearchSmartBandActivity's views from a layout root: the constructor looks up four required
 * views by id into the activity's fields and gives the cancel view a debounced listener that calls
 * onViewClicked; unbind undoes both.
 */
package cn.evlalia.core.ui.band.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.view.RadarView;

public class SearchSmartBandActivity_ViewBinding<T extends SearchSmartBandActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the cancel listener.
     */
    private View cancelView;

    public SearchSmartBandActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rippleView = Utils.findRequiredViewAsType(source, R.id.ripple_view, "field 'rippleView'", RadarView.class);
        target.llSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_search_container, "field 'llSearchContainer'", LinearLayout.class);
        target.rvDevice = Utils.findRequiredViewAsType(source, R.id.rv_device, "field 'rvDevice'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.rippleView = null;
        target.llSearchContainer = null;
        target.rvDevice = null;

        // Removing the listener drops the target it captured, along with this class's own
        // reference to the view.
        cancelView.setOnClickListener(null);
        cancelView = null;

        this.target = null;
    }
}
