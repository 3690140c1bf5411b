/*
 * Links SmartBandActivity's layout to its fields and click handler. The constructor looks up nine
 * views by id, assigns them to the target's fields, and gives six views debouncing click listeners
 * that all call onViewClicked. unbind reverses this: it nulls the fields, detaches the listeners
 * and drops the target, so a second call throws IllegalStateException. The six view references are
 * kept only so unbind can detach their listeners.
 */
package cn.evlalia.core.ui.band.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.view.CircleProgressBar;

/**
 * Generic over the target, so a subclass of the activity can reuse the same bindings.
 */
public class SmartBandActivity_ViewBinding<T extends SmartBandActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the already-cleared marker.
   */
  protected T target;

  private View viewBandHeart;

  private View viewSmartBand;

  private View viewBandSleep;

  private View viewBloodOxygen;

  private View viewBloodPressure;

  private View viewBack;

  public SmartBandActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the quoted text names the field in that error.
    target.cpbView = Utils.findRequiredViewAsType(source, R.id.cpb_view, "field 'cpbView'", CircleProgressBar.class);
    target.tvKilometers = Utils.findRequiredViewAsType(source, R.id.tv_kilometers, "field 'tvKilometers'", TextView.class);
    target.tvCalorie = Utils.findRequiredViewAsType(source, R.id.tv_calorie, "field 'tvCalorie'", TextView.class);
    target.tvBandName = Utils.findRequiredViewAsType(source, R.id.tv_band_name, "field 'tvBandName'", TextView.class);
    target.tvBandConnectState = Utils.findRequiredViewAsType(source, R.id.tv_band_connect_state, "field 'tvBandConnectState'", TextView.class);
    target.tvHeart = Utils.findRequiredViewAsType(source, R.id.tv_heart, "field 'tvHeart'", TextView.class);
    target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tvSleepTime'", TextView.class);
    target.tvBloodPressure = Utils.findRequiredViewAsType(source, R.id.tv_blood_pressure, "field 'tvBloodPressure'", TextView.class);
    target.tvBloodOxygen = Utils.findRequiredViewAsType(source, R.id.tv_blood_oxygen, "field 'tvBloodOxygen'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    // Each clickable view is stored before its listener is set, so unbind can reach it later.
    viewBack = view;
    // ButterKnife's debouncing listener ignores a click that follows another too quickly, so a
    // double tap does not open a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_smart_band, "method 'onViewClicked'");
    viewSmartBand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_band_heart, "method 'onViewClicked'");
    viewBandHeart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_band_sleep, "method 'onViewClicked'");
    viewBandSleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_blood_pressure, "method 'onViewClicked'");
    viewBloodPressure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_blood_oxygen, "method 'onViewClicked'");
    viewBloodOxygen = view;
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
    // Guards against a second unbind after the target has been dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cpbView = null;
    target.tvKilometers = null;
    target.tvCalorie = null;
    target.tvBandName = null;
    target.tvBandConnectState = null;
    target.tvHeart = null;
    target.tvSleepTime = null;
    target.tvBloodPressure = null;
    target.tvBloodOxygen = null;

    // Detaching the listeners stops the views from holding this binding and, through it, the
    // activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSmartBand.setOnClickListener(null);
    viewSmartBand = null;
    viewBandHeart.setOnClickListener(null);
    viewBandHeart = null;
    viewBandSleep.setOnClickListener(null);
    viewBandSleep = null;
    viewBloodPressure.setOnClickListener(null);
    viewBloodPressure = null;
    viewBloodOxygen.setOnClickListener(null);
    viewBloodOxygen = null;

    this.target = null;
  }
}
