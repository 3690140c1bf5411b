/*
 * Binds a BandStepGoalDialog to its layout: it assigns tvTitle and wheelView on the dialog and
 * sends cancel and confirm clicks to onViewClicked through debouncing listeners. The dialog calls
 * ButterKnife.bind before initWheel, which writes to these fields straight away, so they are
 * filled by then. unbind nulls the fields and detaches both listeners.
 */
package cn.evlalia.core.ui.band.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.contrarywind.view.WheelView;

public class BandStepGoalDialog_ViewBinding<T extends BandStepGoalDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  private View sureView;

  public BandStepGoalDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description strings appear only in the exception message when a required view is missing
    // or has the wrong type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.wheelView = Utils.findRequiredViewAsType(source, R.id.wheel_view, "field 'wheelView'", WheelView.class);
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
    // Guards against a second unbind, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields and the stored button views drops every reference this binding holds to
    // the layout.
    target.tvTitle = null;
    target.wheelView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;

    this.target = null;
  }
}
