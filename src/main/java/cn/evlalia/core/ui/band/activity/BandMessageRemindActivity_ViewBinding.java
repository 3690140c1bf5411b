/*
 * Attaches the four reminder switches found in a source view to the matching fields of a
 * message-reminder activity, and clears them again in unbind. A lookup fails if a switch id is
 * missing or the view is not a SwitchButton. A second unbind call throws, because the target has
 * already been cleared.
 */
package cn.evlalia.core.ui.band.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import com.suke.widget.SwitchButton;

public class BandMessageRemindActivity_ViewBinding<T extends BandMessageRemindActivity> implements Unbinder {
  protected T target;

  public BandMessageRemindActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.switchButtonPhone = Utils.findRequiredViewAsType(source, R.id.switch_button_phone, "field 'switchButtonPhone'", SwitchButton.class);
    target.switchButtonMessage = Utils.findRequiredViewAsType(source, R.id.switch_button_message, "field 'switchButtonMessage'", SwitchButton.class);
    target.switchButtonWechat = Utils.findRequiredViewAsType(source, R.id.switch_button_wechat, "field 'switchButtonWechat'", SwitchButton.class);
    target.switchButtonQq = Utils.findRequiredViewAsType(source, R.id.switch_button_qq, "field 'switchButtonQq'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switchButtonPhone = null;
    target.switchButtonMessage = null;
    target.switchButtonWechat = null;
    target.switchButtonQq = null;

    this.target = null;
  }
}
