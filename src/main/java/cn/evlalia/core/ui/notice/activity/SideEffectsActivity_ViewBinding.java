/*
 * Connects SideEffectsActivity's annotated fields and click methods to views in its inflated
 * layout. The constructor looks up each view by id, assigns the three fields and attaches
 * debounced listeners calling onTitleReloadClick, onReloadAgainClick and onReloadClick; the
 * clicked views are kept so unbind can detach them. unbind nulls the fields, removes the listeners
 * and works only once.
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

public class SideEffectsActivity_ViewBinding<T extends SideEffectsActivity> implements Unbinder {
  protected T target;

  private View titleView;

  private View reloadAgainView;

  private View reloadView;

  public SideEffectsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.tl_title_view, "field 'mTlTitleView' and method 'onTitleReloadClick'");
    target.mTlTitleView = Utils.castView(view, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    titleView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so rapid taps
    // on the title bar trigger one reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleReloadClick();
      }
    });
    // These two views take no click listener, so only the activity field is set.
    target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title_text, "method 'onReloadAgainClick'");
    reloadAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadAgainClick();
      }
    });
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
    // A second unbind throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mWvWebView = null;
    target.mLlServerErrorPage = null;

    titleView.setOnClickListener(null);
    titleView = null;
    reloadAgainView.setOnClickListener(null);
    reloadAgainView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
