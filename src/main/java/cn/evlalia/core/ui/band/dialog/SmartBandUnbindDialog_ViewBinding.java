/*
 * Binds a SmartBandUnbindDialog to its layout by finding its cancel and confirm views in source
 * and forwarding their debounced clicks to the dialog's onViewClicked. No fields of the dialog are
 * written here. unbind detaches both listeners and may be called only once.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class SmartBandUnbindDialog_ViewBinding<T extends SmartBandUnbindDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View sureView;

  public SmartBandUnbindDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Both buttons share one handler, and the clicked view is passed on, so the view is the only
    // way the handler can tell them apart.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind again finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;

    this.target = null;
  }
}
