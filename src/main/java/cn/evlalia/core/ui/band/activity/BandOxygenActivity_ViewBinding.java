/*
 * Assigns the oxygen screen's view fields from views found under the source view, and sends taps
 * on the checked-oxygen label to the activity's onViewClicked; unbind releases both.
 */
package cn.evlalia.core.ui.band.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.github.mikephil.charting.charts.LineChart;

public class BandOxygenActivity_ViewBinding<T extends BandOxygenActivity> implements Unbinder {
  protected T target;

  private View checkedOxygenView;

  public BandOxygenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tv_max_value, "field 'tvMaxValue'", TextView.class);
    target.tvMinValue = Utils.findRequiredViewAsType(source, R.id.tv_min_value, "field 'tvMinValue'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    // The view is fetched untyped first so that one reference can be cast into the field and also
    // kept for removing the listener in unbind.
    view = Utils.findRequiredView(source, R.id.tv_checked_oxygen, "field 'tvCheckedOxygen' and method 'onViewClicked'");
    target.tvCheckedOxygen = Utils.castView(view, R.id.tv_checked_oxygen, "field 'tvCheckedOxygen'", TextView.class);
    checkedOxygenView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls onViewClicked once.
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
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSelectedDate = null;
    target.tvMaxValue = null;
    target.tvMinValue = null;
    target.lineChart = null;
    target.rvData = null;
    target.tvCheckedOxygen = null;

    // Clearing the listener drops the anonymous class's captured reference to target.
    checkedOxygenView.setOnClickListener(null);
    checkedOxygenView = null;

    this.target = null;
  }
}
