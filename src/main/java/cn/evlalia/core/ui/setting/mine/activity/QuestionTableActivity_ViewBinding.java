/*
 * Connects QuestionTableActivity's three view fields and three click methods to the inflated
 * layout, then releases them. The constructor looks up each required view, stores the fields on
 * the target and attaches debouncing listeners that call onTitleReloadClick, onReloadAgainClick
 * and onReloadClick. unbind clears the fields and listeners and may run only once.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class QuestionTableActivity_ViewBinding<T extends QuestionTableActivity> implements Unbinder {

    /**
     * unbind sets this to null, and a null target is how a second unbind call is detected.
     */
    protected T target;
    /**
     * These views are kept only so unbind can remove the listeners it set on them.
     */
    private View viewTitle;
    private View viewTitleText;
    private View viewReload;

    public QuestionTableActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The title layout is both a bound field and a click target, so a single lookup serves
        // both, and it throws if the view is missing.
        view = Utils.findRequiredView(source, R.id.tl_title_view, "field 'mTlTitleView' and method 'onTitleReloadClick'");
        target.mTlTitleView = Utils.castView(view, R.id.tl_title_view, "field 'mTlTitleView'",TitleLayout.class);
        viewTitle = view;
        // DebouncingOnClickListener ignores repeat clicks that come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTitleReloadClick();
            }
        });
        target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'",BridgeWebView.class);
        target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'",LinearLayout.class);
        // tv_title_text and tv_reload have no field on the activity; they are looked up only to
        // attach click listeners.
        view = Utils.findRequiredView(source, R.id.tv_title_text, "method 'onReloadAgainClick'");
        viewTitleText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onReloadAgainClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
        viewReload = view;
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
        // A second call finds the target already null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mTlTitleView = null;
            target.mWvWebView = null;
            target.mLlServerErrorPage = null;

            // Removing the listeners stops the views from holding the activity through the
            // anonymous classes.
            viewTitle.setOnClickListener((View.OnClickListener)null);
            viewTitle = null;
            viewTitleText.setOnClickListener((View.OnClickListener)null);
            viewTitleText = null;
            viewReload.setOnClickListener((View.OnClickListener)null);
            viewReload = null;
            this.target = null;
            return;
        }
    }
}
