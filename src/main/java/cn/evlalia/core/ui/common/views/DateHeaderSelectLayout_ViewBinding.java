/*
 * The ButterKnife binding for DateHeaderSelectLayout. It finds the required button, stores it in
 * the target and routes debounced clicks to onDateSelectClick. unbind removes the listener and
 * clears references.
 */
package cn.evlalia.core.ui.common.views;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class DateHeaderSelectLayout_ViewBinding<T extends DateHeaderSelectLayout> implements Unbinder {
  protected T target;

  private View selectDateView;

  public DateHeaderSelectLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_select_date, "field 'btn_select_date' and method 'onDateSelectClick'");
    target.btn_select_date = Utils.castView(view, R.id.btn_select_date, "field 'btn_select_date'", Button.class);
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateSelectClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_select_date = null;

    selectDateView.setOnClickListener(null);
    selectDateView = null;

    this.target = null;
  }
}
