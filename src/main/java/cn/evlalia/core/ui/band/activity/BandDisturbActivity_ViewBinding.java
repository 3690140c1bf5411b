/*
 * Connects a BandDisturbActivity to its layout. The constructor looks up the switch and the two
 * time labels and stores them in the activity's fields. It then wires both time rows to the
 * activity's onViewClicked(View) through debounced click listeners. unbind reverses all of this
 * and works only once per binding.
 */
package cn.evlalia.core.ui.band.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.suke.widget.SwitchButton;

public class BandDisturbActivity_ViewBinding<T extends BandDisturbActivity> implements Unbinder {
  protected T target;

  private View viewRlStartTime;

  private View viewRlEndTime;

  public BandDisturbActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    // Both rows are kept in viewRlStartTime and viewRlEndTime only so unbind can detach their
    // listeners. Each row calls the same handler with the clicked View.
    view = Utils.findRequiredView(source, R.id.rl_start_time, "method 'onViewClicked'");
    viewRlStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_end_time, "method 'onViewClicked'");
    viewRlEndTime = view;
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
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchButton = null;
    target.tvStartTime = null;
    target.tvEndTime = null;

    viewRlStartTime.setOnClickListener(null);
    viewRlStartTime = null;
    viewRlEndTime.setOnClickListener(null);
    viewRlEndTime = null;

    this.target = null;
  }
}
