/*
 * Wires the permission settings screen to its activity. The constructor looks up two step labels
 * and two container rows into the activity's fields, and attaches click listeners to three setting
 * entries that all forward to the activity's single onViewClicked, which gets the tapped view so
 * it can tell them apart. The bound click views are kept here so unbind can detach them. unbind
 * must run after the constructor, and a second call throws.
 */
package cn.evlalia.core.ui.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class PermissionSettingActivity_ViewBinding<T extends PermissionSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove this listener; the two fields below follow the same pattern.
   */
  private View viewLaunchSetting;

  private View viewBatterySetting;

  private View viewScreenPermissionSetting;

  public PermissionSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvLaunchStep = Utils.findRequiredViewAsType(source, R.id.tv_launch_step, "field 'tvLaunchStep'", TextView.class);
    target.tvScreenPermissionStep = Utils.findRequiredViewAsType(source, R.id.tv_screen_permission_step, "field 'tvScreenPermissionStep'", TextView.class);
    target.llScreenPermission = Utils.findRequiredViewAsType(source, R.id.ll_screen_permission, "field 'llScreenPermission'", LinearLayout.class);
    target.llBattery = Utils.findRequiredViewAsType(source, R.id.ll_battery, "field 'llBattery'", LinearLayout.class);
    // This lookup fails when the layout lacks the id, so every id used here must exist in the
    // activity's layout.
    view = Utils.findRequiredView(source, R.id.tv_launch_setting, "method 'onViewClicked'");
    viewLaunchSetting = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_battery_setting, "method 'onViewClicked'");
    viewBatterySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_screen_permission_setting, "method 'onViewClicked'");
    viewScreenPermissionSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, which makes this check the guard against unbinding
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLaunchStep = null;
    target.tvScreenPermissionStep = null;
    target.llScreenPermission = null;
    target.llBattery = null;

    viewLaunchSetting.setOnClickListener(null);
    viewLaunchSetting = null;
    viewBatterySetting.setOnClickListener(null);
    viewBatterySetting = null;
    viewScreenPermissionSetting.setOnClickListener(null);
    viewScreenPermissionSetting = null;

    this.target = null;
  }
}
