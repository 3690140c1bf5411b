/*
 * Finds NurseHomeActivity's WebView, close button, tip bar and container in the given source view,
 * and sends taps on the close button and the tip-close icon to onViewClicked through debouncing
 * listeners. unbind clears all of it.
 */
package cn.evlalia.core.ui.nurse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class NurseHomeActivity_ViewBinding<T extends NurseHomeActivity> implements Unbinder {
  protected T target;

  private View viewClose;

  private View viewTipClosed;

  public NurseHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.wvNurse = Utils.findRequiredViewAsType(source, R.id.wv_nurse, "field 'wvNurse'", BridgeWebView.class);
    // tv_close is both a field and a click target, so it is found once, cast to TextView, and also
    // given the listener.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llThirdTip = Utils.findRequiredViewAsType(source, R.id.ll_third_tip, "field 'llThirdTip'", LinearLayout.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    // iv_tip_closed is bound only for its click. No field in the activity holds it, so
    // viewTipClosed keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.iv_tip_closed, "method 'onViewClicked'");
    viewTipClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvNurse = null;
    target.tvClose = null;
    target.llThirdTip = null;
    target.rlContainer = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewTipClosed.setOnClickListener(null);
    viewTipClosed = null;

    this.target = null;
  }
}
