/*
 * Connects the confirm dialog to its layout. The constructor looks up the tip text view and the
 * cancel and sure buttons in the source view, and sends clicks on both buttons to onViewClicked,
 * which tells them apart by id. unbind reverses this and may run only once.
 */
package cn.evlalia.core.ui.im.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ConfirmOrderDialog_ViewBinding<T extends ConfirmOrderDialog> implements Unbinder {
  protected T target;

  private View viewCancel;

  private View viewSure;

  public ConfirmOrderDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing from the source, so the layout must contain
    // each bound view; the debouncing listener ignores repeated clicks that arrive in quick
    // succession.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    viewSure = view;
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
    // A second call throws, because target was set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTip = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSure.setOnClickListener(null);
    viewSure = null;

    this.target = null;
  }
}
