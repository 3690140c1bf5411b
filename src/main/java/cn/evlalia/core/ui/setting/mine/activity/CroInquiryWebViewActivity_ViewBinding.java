/*
 * Wires CroInquiryWebViewActivity's six annotated fields and three click handlers, and unbind
 * undoes all of it. Each view is looked up as required, so a layout missing any of these ids makes
 * the constructor throw.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class CroInquiryWebViewActivity_ViewBinding<T extends CroInquiryWebViewActivity> implements Unbinder {

    protected T target;

    /**
     * The clicked views are kept so that unbind can detach their listeners.
     */
    private View seeInquiryView;

    private View reloadAgainView;

    private View reloadView;

    public CroInquiryWebViewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
        target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
        target.llSubmitSuccess = Utils.findRequiredViewAsType(source, R.id.ll_submit_success, "field 'llSubmitSuccess'", LinearLayout.class);
        target.tvCroTitle = Utils.findRequiredViewAsType(source, R.id.tv_cro_title, "field 'tvCroTitle'", TextView.class);
        target.tvCroProjectName = Utils.findRequiredViewAsType(source, R.id.tv_cro_project_name, "field 'tvCroProjectName'", TextView.class);

        // The message string names the target member and appears in the exception thrown when the
        // id is missing.
        View see_inquiry = Utils.findRequiredView(source, R.id.tv_see_inquiry, "method 'onClick'");

        this.seeInquiryView = see_inquiry;
        // DebouncingOnClickListener drops further clicks on any debounced view until the next
        // frame, so a quick double tap opens the inquiry list once.
        see_inquiry.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick();
            }
        });

        View reload_again = Utils.findRequiredView(source, R.id.tv_title_text, "method 'onReloadAgainClick'");

        this.reloadAgainView = reload_again;
        // The title text view triggers the same reload that the reload view does.
        reload_again.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReloadAgainClick();
            }
        });

        View reload = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");

        this.reloadView = reload;
        reload.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target makes a second unbind throw IllegalStateException before it reaches the
        // views that are already null.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTlTitleView = null;
        target.mWvWebView = null;
        target.mLlServerErrorPage = null;
        target.llSubmitSuccess = null;
        target.tvCroTitle = null;
        target.tvCroProjectName = null;

        // Listeners are removed as well as fields nulled, so the views stop holding the anonymous
        // listeners and, through them, the activity.
        this.seeInquiryView.setOnClickListener(null);
        this.seeInquiryView = null;

        this.reloadAgainView.setOnClickListener(null);
        this.reloadAgainView = null;

        this.reloadView.setOnClickListener(null);
        this.reloadView = null;

        this.target = null;
    }
}
