/*
 * Connects SmartBandInfoActivity's annotated fields and click handlers to views inside a given
 * root view, and removes them again in unbind. The constructor assigns six required views to the
 * target's fields. It then finds ten clickable views, keeps each in a field and gives it a
 * debouncing listener. The back arrow calls the no-argument onViewClicked and the other nine pass
 * the tapped view to onViewClicked(View). unbind nulls the target's fields, removes every listener
 * and drops the references, and may run once per instance.
 */
package cn.evlalia.core.ui.band.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.suke.widget.SwitchButton;

public class SmartBandInfoActivity_ViewBinding<T extends SmartBandInfoActivity> implements Unbinder {

    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    protected T target;

    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View ivBackView;

    private View tvBandSearchView;

    private View tvBandMessageView;

    private View rlRemindSedentaryView;

    private View rlRemindDrinkView;

    private View rlCheckedHeartView;

    private View rlRemindStandardView;

    private View rlQuietModeView;

    private View rlResetFactoryView;

    private View tvBandUnbindView;

    public SmartBandInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from source or the view has another
        // type; the quoted text names the field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvBandName = Utils.findRequiredViewAsType(source, R.id.tv_band_name, "field 'tvBandName'", TextView.class);
        target.tvBandMac = Utils.findRequiredViewAsType(source, R.id.tv_band_mac, "field 'tvBandMac'", TextView.class);
        target.tvBandSyncTime = Utils.findRequiredViewAsType(source, R.id.tv_band_sync_time, "field 'tvBandSyncTime'", TextView.class);
        target.tvStepNum = Utils.findRequiredViewAsType(source, R.id.tv_step_num, "field 'tvStepNum'", TextView.class);
        target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
        // The back arrow uses the no-argument overload, so it closes the screen without the
        // readiness check in onViewClicked(View).
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        ivBackView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables, so a
        // quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Each of the remaining views passes itself as p0, and onViewClicked(View) picks the
        // action by its id.
        view = Utils.findRequiredView(source, R.id.tv_band_search, "method 'onViewClicked'");
        tvBandSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_band_message, "method 'onViewClicked'");
        tvBandMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_remind_sedentary, "method 'onViewClicked'");
        rlRemindSedentaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Bound like the others; what a tap does depends only on the switch in
        // onViewClicked(View).
        view = Utils.findRequiredView(source, R.id.rl_remind_drink, "method 'onViewClicked'");
        rlRemindDrinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_checked_heart, "method 'onViewClicked'");
        rlCheckedHeartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_remind_standard, "method 'onViewClicked'");
        rlRemindStandardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_quiet_mode, "method 'onViewClicked'");
        rlQuietModeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_reset_factory, "method 'onViewClicked'");
        rlResetFactoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_band_unbind, "method 'onViewClicked'");
        tvBandUnbindView = view;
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
        // A second call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this the activity must not touch these views until they are bound again.
        target.tvTitle = null;
        target.tvBandName = null;
        target.tvBandMac = null;
        target.tvBandSyncTime = null;
        target.tvStepNum = null;
        target.switchButton = null;

        // Listeners are removed before the references are dropped, since each anonymous listener
        // captures target.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvBandSearchView.setOnClickListener(null);
        tvBandSearchView = null;
        tvBandMessageView.setOnClickListener(null);
        tvBandMessageView = null;
        rlRemindSedentaryView.setOnClickListener(null);
        rlRemindSedentaryView = null;
        rlRemindDrinkView.setOnClickListener(null);
        rlRemindDrinkView = null;
        rlCheckedHeartView.setOnClickListener(null);
        rlCheckedHeartView = null;
        rlRemindStandardView.setOnClickListener(null);
        rlRemindStandardView = null;
        rlQuietModeView.setOnClickListener(null);
        rlQuietModeView = null;
        rlResetFactoryView.setOnClickListener(null);
        rlResetFactoryView = null;
        tvBandUnbindView.setOnClickListener(null);
        tvBandUnbindView = null;

        // Cleared last, so the null check at the top rejects any later call.
        this.target = null;
    }
}
