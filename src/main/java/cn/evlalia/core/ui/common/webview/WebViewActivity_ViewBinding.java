/*
 * Binds WebViewActivity's view fields and click handlers by resource id and releases them in
 * unbind. The constructor fills the four fields and attaches debounced listeners that call
 * onCreateDiagnose, onReloadAgainClick and onReloadClick. It keeps each clicked view so that
 * unbind can detach its listener.
 */
package cn.evlalia.core.ui.common.webview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> implements Unbinder {
  protected T target;

  private View viewAskDoctor;

  private View viewTitleText;

  private View viewReload;

  public WebViewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variants fail with the quoted description when the id is
    // missing from the layout or has the wrong type.
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    // tv_ask_doctor is looked up once and serves as both the tv_create_diagnose field and the
    // onCreateDiagnose click target.
    view = Utils.findRequiredView(source, R.id.tv_ask_doctor, "field 'tv_create_diagnose' and method 'onCreateDiagnose'");
    target.tv_create_diagnose = Utils.castView(view, R.id.tv_ask_doctor, "field 'tv_create_diagnose'", TextView.class);
    viewAskDoctor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateDiagnose();
      }
    });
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
    // A second unbind throws. Clearing the fields nulls mWvWebView, which is why the activity
    // destroys the WebView before calling unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mWvWebView = null;
    target.mLlServerErrorPage = null;
    target.tv_create_diagnose = null;

    viewAskDoctor.setOnClickListener(null);
    viewAskDoctor = null;
    viewTitleText.setOnClickListener(null);
    viewTitleText = null;
    viewReload.setOnClickListener(null);
    viewReload = null;

    this.target = null;
  }
}
