/*
 * Binds the diagnose screen's title bar, bridge web view and error panel into the activity's
 * fields, and routes taps on the reload button to onReloadClick. unbind nulls those fields,
 * detaches the listener, and throws if called a second time.
 */
package cn.evlalia.core.ui.setting.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class UserDiagnoseActivity_ViewBinding<T extends UserDiagnoseActivity> implements Unbinder {
  protected T target;

  private View viewReload;

  public UserDiagnoseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    // The reload button is looked up as a plain View because only its click is needed, and it is
    // kept in viewReload so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
    viewReload = view;
    // Debounced so a burst of taps triggers one reload.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mWvWebView = null;
    target.mLlServerErrorPage = null;

    viewReload.setOnClickListener(null);
    viewReload = null;

    this.target = null;
  }
}
