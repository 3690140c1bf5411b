/*
 * Binds a BloodTendencyFragment to its inflated layout. The constructor finds the blood and
 * heart-rate LineChartView charts by id and stores them in the fragment's fields. It then finds
 * four full-screen controls and routes each click to the fragment's single onViewClicked handler.
 * unbind reverses all of this, so it must be called once, after the constructor has run.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;

public class BloodTendencyFragment_ViewBinding<T extends BloodTendencyFragment> implements Unbinder {
  protected T target;

  private View viewIvFullScreen;

  private View viewTvFullScreen;

  private View viewIvHeartRateFullScreen;

  private View viewTvHeartRateFullScreen;

  public BloodTendencyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails if the layout lacks the id or the view has another type, so the
    // layout must define all six views.
    target.lineViewBlood = Utils.findRequiredViewAsType(source, R.id.line_view_blood, "field 'lineViewBlood'", LineChartView.class);
    target.lineViewHeartRate = Utils.findRequiredViewAsType(source, R.id.line_view_heart_rate, "field 'lineViewHeartRate'", LineChartView.class);
    viewIvFullScreen = Utils.findRequiredView(source, R.id.iv_full_screen, "method 'onViewClicked'");
    // DebouncingOnClickListener drops a click that follows another too closely, then passes the
    // clicked view on, so the fragment sees which of the four controls fired.
    viewIvFullScreen.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewTvFullScreen = Utils.findRequiredView(source, R.id.tv_full_screen, "method 'onViewClicked'");
    viewTvFullScreen.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewIvHeartRateFullScreen = Utils.findRequiredView(source, R.id.iv_heart_rate_full_screen, "method 'onViewClicked'");
    viewIvHeartRateFullScreen.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewTvHeartRateFullScreen = Utils.findRequiredView(source, R.id.tv_heart_rate_full_screen, "method 'onViewClicked'");
    viewTvHeartRateFullScreen.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as cleared, so a second unbind throws instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineViewBlood = null;
    target.lineViewHeartRate = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous classes that capture the fragment.
    viewIvFullScreen.setOnClickListener(null);
    viewIvFullScreen = null;
    viewTvFullScreen.setOnClickListener(null);
    viewTvFullScreen = null;
    viewIvHeartRateFullScreen.setOnClickListener(null);
    viewIvHeartRateFullScreen = null;
    viewTvHeartRateFullScreen.setOnClickListener(null);
    viewTvHeartRateFullScreen = null;

    this.target = null;
  }
}
