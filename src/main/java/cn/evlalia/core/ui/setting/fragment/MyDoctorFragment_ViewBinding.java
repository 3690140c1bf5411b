/*
 * Connects MyDoctorFragment to its layout. The constructor looks up the title bar, web view, error
 * page and ask-doctor button by id into the fragment's fields and routes tv_reload clicks to
 * onReloadClick. unbind nulls those fields and removes the reload listener, and it throws if
 * called a second time.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class MyDoctorFragment_ViewBinding<T extends MyDoctorFragment> implements Unbinder {
    protected T target;

    /**
     * Only the reload view is kept, because it is the only view given a listener here; the
     * fragment sets the ask-doctor listener itself.
     */
    private View viewReload;

    public MyDoctorFragment_ViewBinding(final T target, View source) {
        this.target = target;


        target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
        target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
        target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
        target.mTvAskDoctor = Utils.findRequiredViewAsType(source, R.id.tv_ask_doctor, "field 'mTvAskDoctor'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
        viewReload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTlTitleView = null;
        // Once mWvWebView is null, a late token callback in the fragment returns without touching
        // the web view.
        target.mWvWebView = null;
        target.mLlServerErrorPage = null;
        target.mTvAskDoctor = null;

        viewReload.setOnClickListener(null);
        viewReload = null;

        this.target = null;
    }
}
