/*
 * Wires LifeCollectActivity's three view fields and its two click handlers to the inflated layout,
 * and clears them again on unbind. The activity's onCreate constructs it through ButterKnife.bind,
 * and onDestroy calls unbind.
 */
package cn.evlalia.core.ui.notice.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class LifeCollectActivity_ViewBinding<T extends LifeCollectActivity> implements Unbinder {
  protected T target;

  /**
   * Clicked views are kept so unbind can remove their listeners.
   */
  private View viewTitleText;

  private View viewReload;

  public LifeCollectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field or method name if the view is missing or has another
    // type.
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title_text, "method 'onReloadAgainClick'");
    viewTitleText = view;
    // Debouncing drops rapid repeat clicks, so one tap triggers one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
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
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields is why the activity destroys its WebView before calling unbind.
    target.mTlTitleView = null;
    target.mWvWebView = null;
    target.mLlServerErrorPage = null;

    viewTitleText.setOnClickListener(null);
    viewTitleText = null;
    viewReload.setOnClickListener(null);
    viewReload = null;

    this.target = null;
  }
}
