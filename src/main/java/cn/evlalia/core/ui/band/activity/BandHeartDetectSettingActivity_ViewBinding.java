/*
 * Connects a BandHeartDetectSettingActivity to its layout. The switch and the interval label are
 * looked up into the activity's fields, and the interval row's click goes through a debounced
 * listener to the no-argument onViewClicked. unbind clears those fields, detaches the listener and
 * throws on a second call.
 */
package cn.evlalia.core.ui.band.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.suke.widget.SwitchButton;

public class BandHeartDetectSettingActivity_ViewBinding<T extends BandHeartDetectSettingActivity> implements Unbinder {
  protected T target;

  private View viewRlTime;

  public BandHeartDetectSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.tvIntervalTime = Utils.findRequiredViewAsType(source, R.id.tv_interval_time, "field 'tvIntervalTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_time, "method 'onViewClicked'");
    // Kept only so unbind can remove the listener from this row.
    viewRlTime = view;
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

    target.switchButton = null;
    target.tvIntervalTime = null;

    viewRlTime.setOnClickListener(null);
    viewRlTime = null;

    this.target = null;
  }
}
