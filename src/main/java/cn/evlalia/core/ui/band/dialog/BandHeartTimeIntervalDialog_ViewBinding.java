/*
 * Connects BandHeartTimeIntervalDialog's annotated fields and click method to views found in the
 * source view. The constructor assigns tvTitle and wheelView and sends clicks on the cancel and
 * confirm views to onViewClicked. unbind reverses all of this and may run only once.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

public class BandHeartTimeIntervalDialog_ViewBinding<T extends BandHeartTimeIntervalDialog> implements
        Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener.
     */
    private View viewTvCancel;

    private View viewTvSure;

    public BandHeartTimeIntervalDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        viewTvCancel = view;
        // The debouncing listener lets a quick double tap reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
        viewTvSure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.wheelView = null;

        // Removing the listeners first stops the views from holding the dialog through them after
        // unbind.
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;

        this.target = null;
    }
}
