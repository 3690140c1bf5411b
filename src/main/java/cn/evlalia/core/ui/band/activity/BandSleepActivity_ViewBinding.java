/*
 * Assigns the sleep screen's twelve view fields from views found under the source view and sends
 * taps on the tv_more label to onViewClicked; unbind clears every field and the listener.
 */
package cn.evlalia.core.ui.band.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class BandSleepActivity_ViewBinding<T extends BandSleepActivity> implements Unbinder {
  protected T target;

  private View moreView;

  /**
   * Each required lookup throws when the id is missing or has the wrong type, and the message
   * names the field that failed.
   */
  public BandSleepActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.tvSleepDeeply = Utils.findRequiredViewAsType(source, R.id.tv_sleep_deeply, "field 'tvSleepDeeply'", TextView.class);
    target.tvSleepLight = Utils.findRequiredViewAsType(source, R.id.tv_sleep_light, "field 'tvSleepLight'", TextView.class);
    target.tvSleepSober = Utils.findRequiredViewAsType(source, R.id.tv_sleep_sober, "field 'tvSleepSober'", TextView.class);
    target.tvSleepAllTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_all_time, "field 'tvSleepAllTime'", TextView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    target.rvChart = Utils.findRequiredViewAsType(source, R.id.rv_chart, "field 'rvChart'", RecyclerView.class);
    target.tvSelectedSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_selected_sleep_time, "field 'tvSelectedSleepTime'", TextView.class);
    target.tvSleepStart = Utils.findRequiredViewAsType(source, R.id.tv_sleep_start, "field 'tvSleepStart'", TextView.class);
    target.tvSleepEnd = Utils.findRequiredViewAsType(source, R.id.tv_sleep_end, "field 'tvSleepEnd'", TextView.class);
    target.rlNoData = Utils.findRequiredViewAsType(source, R.id.rl_no_data, "field 'rlNoData'", RelativeLayout.class);
    target.rlLatestSleep = Utils.findRequiredViewAsType(source, R.id.rl_latest_sleep, "field 'rlLatestSleep'", RelativeLayout.class);
    // tv_more has no field, only a click handler, so the view is kept in moreView solely to remove
    // that handler later.
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    moreView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a fast double tap
    // opens the calendar once.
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
    // A second unbind call fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSelectedDate = null;
    target.tvSleepDeeply = null;
    target.tvSleepLight = null;
    target.tvSleepSober = null;
    target.tvSleepAllTime = null;
    target.rvData = null;
    target.rvChart = null;
    target.tvSelectedSleepTime = null;
    target.tvSleepStart = null;
    target.tvSleepEnd = null;
    target.rlNoData = null;
    target.rlLatestSleep = null;

    // Clearing the listener drops the anonymous class's captured reference to the activity.
    moreView.setOnClickListener(null);
    moreView = null;

    this.target = null;
  }
}
