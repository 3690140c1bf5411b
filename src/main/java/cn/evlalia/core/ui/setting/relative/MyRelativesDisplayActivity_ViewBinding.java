/*
 * Connects the relative display screen's views to MyRelativesDisplayActivity and forwards user
 * input to its handlers. The constructor finds each view by id, stores most of them in the
 * activity's fields, and attaches listeners of two kinds. Radio buttons in the two day-choice
 * groups get checked-change listeners that report to VdsAgent and then call the activity, and the
 * reload and notification-content views get debounced click listeners. Views that receive a
 * listener are kept in private fields so unbind can detach them; unbind then clears every activity
 * field and may run only once.
 */
package cn.evlalia.core.ui.setting.relative;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.suke.widget.SwitchButton;

/**
 * T is bounded by MyRelativesDisplayActivity, so the activity or any subclass of it binds through
 * this code.
 */
public class MyRelativesDisplayActivity_ViewBinding<T extends MyRelativesDisplayActivity> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to refuse a second call.
   */
  protected T target;

  /**
   * The first five fields hold radio buttons with checked-change listeners, and the last two hold
   * views with click listeners, so unbind can remove each kind with the matching setter.
   */
  private View viewSelectOneDay;

  private View viewSelectTwoDay;

  private View viewSelectOtherDay;

  private View viewSelectTipNow;

  private View viewSelectTipOther;

  private View viewEmptyReload;

  private View viewNotificationContent;

  /**
   * Every lookup is required: a missing id or a view of another type throws, and the quoted text
   * names the field or method in that error.
   */
  public MyRelativesDisplayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    // The emptyTipLayout field is bound to the view with id ll_add_my_relatives; the field name
    // and the id differ, so search by id when changing the layout.
    target.emptyTipLayout = Utils.findRequiredViewAsType(source, R.id.ll_add_my_relatives, "field 'emptyTipLayout'", EmptyTipLayout.class);
    target.mLlDisplayMyRelatives = Utils.findRequiredViewAsType(source, R.id.ll_display_my_relatives, "field 'mLlDisplayMyRelatives'", LinearLayout.class);
    target.mLlDotsLayout = Utils.findRequiredViewAsType(source, R.id.ll_dots, "field 'mLlDotsLayout'", LinearLayout.class);
    target.mVpMyRelatives = Utils.findRequiredViewAsType(source, R.id.vp_my_relatives, "field 'mVpMyRelatives'", ViewPager.class);
    target.mTvNotificationContent = Utils.findRequiredViewAsType(source, R.id.tv_notification_content, "field 'mTvNotificationContent'", TextView.class);
    target.mSwNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.sw_notification_switch, "field 'mSwNotificationSwitch'", SwitchButton.class);
    target.rg_mas_notify_days = Utils.findRequiredViewAsType(source, R.id.rg_mas_notify_days, "field 'rg_mas_notify_days'", RadioGroup.class);
    View view;
    // Each radio button is stored in its own field and also gets a listener, so one lookup serves
    // both purposes.
    view = Utils.findRequiredView(source, R.id.rb_select_one_day, "field 'rb_select_one_day' and method 'onRGMasNotifyCheck'");
    target.rb_select_one_day = Utils.castView(view, R.id.rb_select_one_day, "field 'rb_select_one_day'", RadioButton.class);
    viewSelectOneDay = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The change is reported to VdsAgent before the activity's handler runs.
        VdsAgent.onCheckedChanged(this,button,isChecked);
        // Moving the check within a group changes both the button that loses it and the button
        // that gains it, so the handler can be called for both and should act on isChecked.
        target.onRGMasNotifyCheck(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_two_day, "field 'rb_select_two_day' and method 'onRGMasNotifyCheck'");
    target.rb_select_two_day = Utils.castView(view, R.id.rb_select_two_day, "field 'rb_select_two_day'", RadioButton.class);
    viewSelectTwoDay = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VdsAgent.onCheckedChanged(this,button,isChecked);
        target.onRGMasNotifyCheck(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_other_day, "field 'rb_select_other_day' and method 'onRGMasNotifyCheck'");
    target.rb_select_other_day = Utils.castView(view, R.id.rb_select_other_day, "field 'rb_select_other_day'", RadioButton.class);
    viewSelectOtherDay = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VdsAgent.onCheckedChanged(this,button,isChecked);
        target.onRGMasNotifyCheck(button,isChecked);
      }
    });
    // The second group works like the first, but its buttons forward to onPushPlanNotifyCheck
    // instead of onRGMasNotifyCheck.
    target.rg_plan_notify_days = Utils.findRequiredViewAsType(source, R.id.rg_plan_notify_days, "field 'rg_plan_notify_days'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.rb_select_tip_now, "field 'rb_select_tip_now' and method 'onPushPlanNotifyCheck'");
    target.rb_select_tip_now = Utils.castView(view, R.id.rb_select_tip_now, "field 'rb_select_tip_now'", RadioButton.class);
    viewSelectTipNow = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VdsAgent.onCheckedChanged(this,button,isChecked);
        target.onPushPlanNotifyCheck(button,isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_select_tip_other, "field 'rb_select_tip_other' and method 'onPushPlanNotifyCheck'");
    target.rb_select_tip_other = Utils.castView(view, R.id.rb_select_tip_other, "field 'rb_select_tip_other'", RadioButton.class);
    viewSelectTipOther = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      @Instrumented
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        VdsAgent.onCheckedChanged(this,button,isChecked);
        target.onPushPlanNotifyCheck(button,isChecked);
      }
    });
    // These seven switches are only bound to fields; any listeners on them have to be attached by
    // the activity itself.
    target.sw_key_standards_switch = Utils.findRequiredViewAsType(source, R.id.sw_key_standards_switch, "field 'sw_key_standards_switch'", SwitchButton.class);
    target.sw_review_notify_switch = Utils.findRequiredViewAsType(source, R.id.sw_review_notify_switch, "field 'sw_review_notify_switch'", SwitchButton.class);
    target.sw_symptom_notify_switch = Utils.findRequiredViewAsType(source, R.id.sw_symptom_notify_switch, "field 'sw_symptom_notify_switch'", SwitchButton.class);
    target.sw_reference_notify_switch = Utils.findRequiredViewAsType(source, R.id.sw_reference_notify_switch, "field 'sw_reference_notify_switch'", SwitchButton.class);
    target.sw_renewal_notify_switch = Utils.findRequiredViewAsType(source, R.id.sw_renewal_notify_switch, "field 'sw_renewal_notify_switch'", SwitchButton.class);
    target.sw_new_diagnosis_notify_switch = Utils.findRequiredViewAsType(source, R.id.sw_new_diagnosis_notify_switch, "field 'sw_new_diagnosis_notify_switch'", SwitchButton.class);
    target.sw_doctor_advice_switch = Utils.findRequiredViewAsType(source, R.id.sw_doctor_advice_switch, "field 'sw_doctor_advice_switch'", SwitchButton.class);
    // The reload view has no field in the activity; it exists here only to call onReloadClick, and
    // the debounced listener drops a repeat tap that arrives before the main thread's next turn.
    view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
    viewEmptyReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClick();
      }
    });
    // The notification-content row also gets only a debounced listener, and its text and switch
    // were bound to separate fields above.
    view = Utils.findRequiredView(source, R.id.rl_notification_content, "method 'onNotificationContentClick'");
    viewNotificationContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationContentClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All twenty-one view fields set by the constructor are cleared here, including the groups and
    // switches that never had a listener.
    target.mTlTitleView = null;
    target.emptyTipLayout = null;
    target.mLlDisplayMyRelatives = null;
    target.mLlDotsLayout = null;
    target.mVpMyRelatives = null;
    target.mTvNotificationContent = null;
    target.mSwNotificationSwitch = null;
    target.rg_mas_notify_days = null;
    target.rb_select_one_day = null;
    target.rb_select_two_day = null;
    target.rb_select_other_day = null;
    target.rg_plan_notify_days = null;
    target.rb_select_tip_now = null;
    target.rb_select_tip_other = null;
    target.sw_key_standards_switch = null;
    target.sw_review_notify_switch = null;
    target.sw_symptom_notify_switch = null;
    target.sw_reference_notify_switch = null;
    target.sw_renewal_notify_switch = null;
    target.sw_new_diagnosis_notify_switch = null;
    target.sw_doctor_advice_switch = null;

    ((CompoundButton) viewSelectOneDay).setOnCheckedChangeListener(null);
    viewSelectOneDay = null;
    ((CompoundButton) viewSelectTwoDay).setOnCheckedChangeListener(null);
    viewSelectTwoDay = null;
    ((CompoundButton) viewSelectOtherDay).setOnCheckedChangeListener(null);
    viewSelectOtherDay = null;
    ((CompoundButton) viewSelectTipNow).setOnCheckedChangeListener(null);
    viewSelectTipNow = null;
    ((CompoundButton) viewSelectTipOther).setOnCheckedChangeListener(null);
    viewSelectTipOther = null;
    // The two click views are detached with setOnClickListener, which is the kind of listener they
    // got in the constructor.
    viewEmptyReload.setOnClickListener(null);
    viewEmptyReload = null;
    viewNotificationContent.setOnClickListener(null);
    viewNotificationContent = null;

    // Clearing target last makes the check at the top of unbind trip on any later call.
    this.target = null;
  }
}
