/*
 * Attaches views found in a source view to the matching fields of a heart-rate activity, and
 * routes clicks on the heart-check label to the activity's onViewClicked method. The constructor
 * does every lookup at once. unbind later clears the same fields and removes the click listener,
 * and it can run only once for each binding object.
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

public class BandHeartRateActivity_ViewBinding<T extends BandHeartRateActivity> implements Unbinder {
  protected T target;

  private View viewCheckedHeart;

  /**
   * Each required lookup fails with an exception if the id is missing from the source view or the
   * view has another type, so the layout must contain all six views.
   */
  public BandHeartRateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tv_max_value, "field 'tvMaxValue'", TextView.class);
    target.tvMinValue = Utils.findRequiredViewAsType(source, R.id.tv_min_value, "field 'tvMinValue'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.line_chart, "field 'lineChart'", LineChart.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_checked_heart, "field 'tvCheckedHeart' and method 'onViewClicked'");
    target.tvCheckedHeart = Utils.castView(view, R.id.tv_checked_heart, "field 'tvCheckedHeart'", TextView.class);
    // The raw view is kept so that unbind can still detach its listener after the target field has
    // been set to null.
    viewCheckedHeart = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSelectedDate = null;
    target.tvMaxValue = null;
    target.tvMinValue = null;
    target.lineChart = null;
    target.rvData = null;
    target.tvCheckedHeart = null;

    // The anonymous listener captures target, so removing it here also drops that reference from
    // the view.
    viewCheckedHeart.setOnClickListener(null);
    viewCheckedHeart = null;

    this.target = null;
  }
}
