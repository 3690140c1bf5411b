/*
 * Connects BloodSugarFragment to its layout: the constructor finds each required view in source,
 * casts it and stores it in the fragment's fields, and makes the manual record view call
 * onManualRecordClick. unbind reverses this by setting those fields to null and removing the click
 * listener. The tab views are not bound here; the fragment finds them itself.
 */
package cn.evlalia.core.ui.health.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;
import cn.evlalia.core.view.PointView;

import com.allen.library.SuperTextView;

public class BloodSugarFragment_ViewBinding<T extends BloodSugarFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View manualRecordView;

  public BloodSugarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvSugarState = Utils.findRequiredViewAsType(source, R.id.tv_sugar_state, "field 'mTvSugarState'", SuperTextView.class);
    target.mTvSugarLastRecord = Utils.findRequiredViewAsType(source, R.id.tv_sugar_last_record, "field 'mTvSugarLastRecord'", TextView.class);
    target.mTvSugarStandard = Utils.findRequiredViewAsType(source, R.id.tv_sugar_standard, "field 'mTvSugarStandard'", TextView.class);
    target.mTvSugarLastPeriod = Utils.findRequiredViewAsType(source, R.id.tv_sugar_last_period, "field 'mTvSugarLastPeriod'", TextView.class);
    // Looked up once and used both for the field and for the click handler, which is why the
    // message names both in case the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_health_manual_record, "field 'mTvHealthManualRecord' and method 'onManualRecordClick'");
    target.mTvHealthManualRecord = Utils.castView(view, R.id.tv_health_manual_record, "field 'mTvHealthManualRecord'", TextView.class);
    manualRecordView = view;
    // DebouncingOnClickListener filters rapid repeated clicks, so a quick burst of taps does not
    // start the input screen again and again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onManualRecordClick();
      }
    });
    target.rlNoDate = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoDate'", RelativeLayout.class);
    target.lineViewSugar = Utils.findRequiredViewAsType(source, R.id.line_view_sugar, "field 'lineViewSugar'", LineChartView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'viewDivider'");
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.pointSugar1 = Utils.findRequiredViewAsType(source, R.id.point_sugar_1, "field 'pointSugar1'", PointView.class);
    target.pointSugar2 = Utils.findRequiredViewAsType(source, R.id.point_sugar_2, "field 'pointSugar2'", PointView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSugarState = null;
    target.mTvSugarLastRecord = null;
    target.mTvSugarStandard = null;
    target.mTvSugarLastPeriod = null;
    target.mTvHealthManualRecord = null;
    target.rlNoDate = null;
    target.lineViewSugar = null;
    target.viewDivider = null;
    target.tvDate = null;
    target.pointSugar1 = null;
    target.pointSugar2 = null;

    manualRecordView.setOnClickListener(null);
    manualRecordView = null;

    this.target = null;
  }
}
