/*
 * Puts the chart view into the target's field and routes clicks on the close view to onViewClicked
 * through a debouncing listener. unbind reverses both and throws if it is called twice.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;

public class BloodTendencyFullScreenActivity_ViewBinding<T extends BloodTendencyFullScreenActivity> implements Unbinder {
  protected T target;

  private View viewClosed;

  public BloodTendencyFullScreenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lineViewBlood = Utils.findRequiredViewAsType(source, R.id.line_view_blood, "field 'lineViewBlood'", LineChartView.class);
    view = Utils.findRequiredView(source, R.id.tv_closed, "method 'onViewClicked'");
    // The close view is kept so unbind can detach its listener, because that listener holds a
    // reference to the target.
    viewClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineViewBlood = null;

    viewClosed.setOnClickListener(null);
    viewClosed = null;

    this.target = null;
  }
}
