/*
 * ButterKnife binder for DiagnoseWebActivity. It fills the title layout, bridge WebView, error
 * page and ask-doctor button fields, and routes clicks on four views to the activity's reload and
 * create-diagnose methods. Each clicked view is kept in its own field so that unbind can detach
 * its listener. Otherwise the listener, which captures target, would keep the activity reachable
 * from the view.
 */
package cn.evlalia.core.ui.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class DiagnoseWebActivity_ViewBinding<T extends DiagnoseWebActivity> implements Unbinder {
  protected T target;

  /**
   * These fields hold the clicked views only for unbind; tv_title_text and tv_reload have no
   * activity field, so these are their only references here.
   */
  private View view2131297904;

  private View view2131298640;

  private View view2131298517;

  private View view2131297954;

  public DiagnoseWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tl_title_view, "field 'mTlTitleView' and method 'onTitleReloadClick'");
    target.mTlTitleView = Utils.castView(view, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    view2131297904 = view;
    // DebouncingOnClickListener turns itself off on a click and back on at the next main-thread
    // post, so a quick double tap runs onTitleReloadClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleReloadClick();
      }
    });
    target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ask_doctor, "field 'tv_create_diagnose' and method 'onCreateDiagnose'");
    target.tv_create_diagnose = Utils.castView(view, R.id.tv_ask_doctor, "field 'tv_create_diagnose'", TextView.class);
    view2131297954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateDiagnose();
      }
    });
    // The lookup is required even though only a method is bound: a layout without tv_title_text or
    // tv_reload makes construction throw.
    view = Utils.findRequiredView(source, R.id.tv_title_text, "method 'onReloadAgainClick'");
    view2131298640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
    view2131298517 = view;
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
    // A second unbind throws because target is nulled at the end of the first; the listeners are
    // removed before that, so a later click cannot reach the cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mWvWebView = null;
    target.mLlServerErrorPage = null;
    target.tv_create_diagnose = null;

    view2131297904.setOnClickListener(null);
    view2131297904 = null;
    view2131297954.setOnClickListener(null);
    view2131297954 = null;
    view2131298640.setOnClickListener(null);
    view2131298640 = null;
    view2131298517.setOnClickListener(null);
    view2131298517 = null;

    this.target = null;
  }
}
