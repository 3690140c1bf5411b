/*
 * Connects UpgradeActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view by id, casts it into the target's field and wires both
 * clickable views to onViewClicked through debouncing listeners. unbind reverses this by nulling
 * the fields and listeners, and it works only once: a second call throws IllegalStateException.
 */
package cn.evlalia.core.ui.home.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.NumberProgressBar;

public class UpgradeActivity_ViewBinding<T extends UpgradeActivity> implements Unbinder {
    protected T target;

    /**
     * The clickable views are kept so unbind can detach their listeners.
     */
    private View completeUpdateView, closeView;

    public UpgradeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.tvUpdateVersionName = Utils.findRequiredViewAsType(source, R.id.tv_update_version_name, "field 'tvUpdateVersionName'", TextView.class);
        target.tvUpdateAppContent = Utils.findRequiredViewAsType(source, R.id.tv_update_app_content, "field 'tvUpdateAppContent'", TextView.class);
        // One view is both the tvCompleteUpdateApp field and a click source, so it is found once
        // and then cast; the description names both uses for the error raised if it is missing.
        completeUpdateView = Utils.findRequiredView(source, R.id.tv_complete_update_app, "field 'tvCompleteUpdateApp' and method 'onViewClicked'");
        target.tvCompleteUpdateApp = Utils.castView(completeUpdateView, R.id.tv_complete_update_app, "field 'tvCompleteUpdateApp'", TextView.class);
        completeUpdateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.npb_bar = Utils.findRequiredViewAsType(source, R.id.npb_bar, "field 'npb_bar'", NumberProgressBar.class);

        // The close view is only a click source and has no field in the target.
        closeView = Utils.findRequiredView(source, R.id.rl_app_version_close, "method 'onViewClicked'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks bindings that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvUpdateVersionName = null;
        target.tvUpdateAppContent = null;
        target.tvCompleteUpdateApp = null;
        target.npb_bar = null;

        // The listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        completeUpdateView.setOnClickListener(null);
        completeUpdateView = null;
        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}
