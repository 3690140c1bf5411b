/*
 * Connects SedentaryRemindActivity to its layout: the constructor fills the switch and three text
 * fields with required lookups by id, and gives each of the three setting rows a debounced click
 * listener that passes the clicked view to onViewClicked, where its id selects the dialog. unbind
 * clears the fields and detaches the listeners, and may run only once.
 */
package cn.evlalia.core.ui.band.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.suke.widget.SwitchButton;

public class SedentaryRemindActivity_ViewBinding<T extends SedentaryRemindActivity> implements Unbinder {
    protected T target;

    /**
     * The row views are kept only so unbind can remove their listeners later.
     */
    private View sedentaryTimeView;
    private View startTimeView;
    private View endTimeView;

    public SedentaryRemindActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup requires the view to exist with the given type; the quoted text names the
        // field in the failure message.
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
        target.tvSedentaryTime = Utils.findRequiredViewAsType(source, R.id.tv_sedentary_time, "field 'tvSedentaryTime'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_sedentary_time, "method 'onViewClicked'");
        sedentaryTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed on so the shared handler can switch on its id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sedentary_start_time, "method 'onViewClicked'");
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sedentary_end_time, "method 'onViewClicked'");
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.switchButton = null;
        target.tvSedentaryTime = null;
        target.tvStartTime = null;
        target.tvEndTime = null;

        // Clearing each listener drops the activity reference it captured.
        sedentaryTimeView.setOnClickListener(null);
        sedentaryTimeView = null;
        startTimeView.setOnClickListener(null);
        startTimeView = null;
        endTimeView.setOnClickListener(null);
        endTimeView = null;

        this.target = null;
    }
}
