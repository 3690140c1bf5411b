/*
 * Binds a SedentaryTimeDialog to its layout: it fills the wheelView field and forwards cancel and
 * confirm clicks to onViewClicked, which tells them apart by view id. unbind clears the field and
 * both listeners, and it throws if called twice.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

public class SedentaryTimeDialog_ViewBinding<T extends SedentaryTimeDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View sureView;

  public SedentaryTimeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Only the wheel is bound as a field; the two buttons are kept here only so that unbind can
    // detach their listeners.
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    // Debouncing means a quick second tap on confirm does not reach onViewClicked a second time.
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
    // After the first unbind target is null, so a repeated call fails here instead of
    // dereferencing cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wheelView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;

    this.target = null;
  }
}
