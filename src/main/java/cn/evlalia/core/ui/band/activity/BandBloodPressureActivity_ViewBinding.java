/*
 * Connects BandBloodPressureActivity's annotated fields and its click handler to the views of an
 * inflated layout, and undoes that on unbind. The constructor looks up each id in source and fails
 * if a view is missing or has the wrong type. unbind clears the fields and the click listener.
 */
package cn.evlalia.core.ui.band.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.band.view.BloodPressureChartView;

import com.github.mikephil.charting.charts.LineChart;

public class BandBloodPressureActivity_ViewBinding<T extends BandBloodPressureActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so that unbind can remove the click listener installed below.
   */
  private View checkedPressureView;

  public BandBloodPressureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tv_max_value, "field 'tvMaxValue'", TextView.class);
    target.tvMinValue = Utils.findRequiredViewAsType(source, R.id.tv_min_value, "field 'tvMinValue'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    target.linePressure = Utils.findRequiredViewAsType(source, R.id.line_pressure, "field 'linePressure'", BloodPressureChartView.class);
    View view = Utils.findRequiredView(source, R.id.tv_checked_pressure, "field 'tvCheckedPressure' and method 'onViewClicked'");
    target.tvCheckedPressure = Utils.castView(view, R.id.tv_checked_pressure, "field 'tvCheckedPressure'", TextView.class);
    checkedPressureView = view;
    // The debouncing listener filters out rapid repeated taps before it calls onViewClicked.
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
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSelectedDate = null;
    target.tvMaxValue = null;
    target.tvMinValue = null;
    target.lineChart = null;
    target.rvData = null;
    target.linePressure = null;
    target.tvCheckedPressure = null;

    // Removing the listener drops the view's reference back to the activity through the anonymous
    // class.
    checkedPressureView.setOnClickListener(null);
    checkedPressureView = null;

    this.target = null;
  }
}
