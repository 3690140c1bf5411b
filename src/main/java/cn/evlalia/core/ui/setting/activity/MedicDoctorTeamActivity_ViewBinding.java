/*
 * Connects MedicDoctorTeamActivity's annotated fields and click methods to views found in a source
 * view, and releases them again. The constructor looks up each required view by id, casts it to
 * its field's type and assigns it, then wires debounced click listeners on the title layout and
 * reload button to onTitleReloadClick and onReloadClick. unbind clears those fields, detaches both
 * listeners and drops the target, so it may run only once.
 */
package cn.evlalia.core.ui.setting.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class MedicDoctorTeamActivity_ViewBinding<T extends MedicDoctorTeamActivity> implements Unbinder {

    protected T target;
    private View titleReloadView;
    private View reloadView;

    public MedicDoctorTeamActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.tl_title_view, "field 'mTlTitleView' and method 'onTitleReloadClick'");
        target.mTlTitleView = Utils.castView(view, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        // Kept so unbind can remove the listener from this view.
        titleReloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTitleReloadClick();
            }
        });
        target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
        target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
        target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mEmptyTipLayout'", EmptyTipLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
        reloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind fails here because the first one already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mTlTitleView = null;
        target.mWvWebView = null;
        target.mLlServerErrorPage = null;
        target.mEmptyTipLayout = null;

        // Removing listeners stops later clicks from calling into a destroyed activity.
        titleReloadView.setOnClickListener(null);
        titleReloadView = null;

        reloadView.setOnClickListener(null);
        reloadView = null;

        this.target = null;
    }
}
