/*
 * Connects BandRemindTimeDialog's annotated fields and click method to views in the source view.
 * tvTitle, wvMinute and wvSecond are assigned, and taps on the cancel and confirm views go to
 * onViewClicked. unbind clears the fields and listeners and can run only once.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

public class BandRemindTimeDialog_ViewBinding<T extends BandRemindTimeDialog> implements
        Unbinder {
    protected T target;

    private View viewTvCancel;

    private View viewTvSure;

    public BandRemindTimeDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // findRequiredViewAsType throws if the id is missing or the view has another type, so the
        // layout must hold both wheels.
        target.wvMinute = Utils.findRequiredViewAsType(source, R.id.wv_minute, "field 'wvMinute'", WheelView.class);
        target.wvSecond = Utils.findRequiredViewAsType(source, R.id.wv_second, "field 'wvSecond'", WheelView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
        viewTvCancel = view;
        // Taps go through the debouncing listener, so a quick double tap calls onViewClicked only
        // once.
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
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTitle = null;
        target.wvMinute = null;
        target.wvSecond = null;

        // Clearing the listeners drops their hold on the dialog, and nulling the fields stops the
        // dialog from holding the views.
        viewTvCancel.setOnClickListener(null);
        viewTvCancel = null;
        viewTvSure.setOnClickListener(null);
        viewTvSure = null;

        this.target = null;
    }
}
