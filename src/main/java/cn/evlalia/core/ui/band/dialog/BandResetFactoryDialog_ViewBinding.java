/*
 * Connects a BandResetFactoryDialog to its layout. The constructor finds the cancel and confirm
 * views inside source and sends their clicks to the dialog's onViewClicked, and unbind later
 * detaches both listeners. Binding must happen first, and unbind may be called only once.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class BandResetFactoryDialog_ViewBinding<T extends BandResetFactoryDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View sureView;

  public BandResetFactoryDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_cancel or tv_sure is absent from source, so a layout missing
    // either button fails when it is bound rather than when it is clicked.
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
    // A second call finds target already null and throws, so unbinding twice counts as a caller
    // error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;

    this.target = null;
  }
}
