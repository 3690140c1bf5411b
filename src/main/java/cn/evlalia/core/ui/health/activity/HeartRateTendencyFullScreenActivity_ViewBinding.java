/*
 * Puts the heart-rate chart view into the target's field and routes clicks on the close view to
 * onViewClicked through a debouncing listener. unbind clears the field and the listener, and
 * throws if it runs a second time.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;

public class HeartRateTendencyFullScreenActivity_ViewBinding<T extends HeartRateTendencyFullScreenActivity> implements Unbinder {
  protected T target;

  private View viewClosed;

  public HeartRateTendencyFullScreenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lineViewHeartRate = Utils.findRequiredViewAsType(source, R.id.line_view_heart_rate, "field 'lineViewHeartRate'", LineChartView.class);
    view = Utils.findRequiredView(source, R.id.tv_closed, "method 'onViewClicked'");
    // Kept so unbind can remove the listener, which holds the target.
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
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineViewHeartRate = null;

    viewClosed.setOnClickListener(null);
    viewClosed = null;

    this.target = null;
  }
}
