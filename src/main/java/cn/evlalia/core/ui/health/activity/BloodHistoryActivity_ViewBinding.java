/*
 * Binds the activity's page indicator and history pager from the inflated layout onto the target's
 * fields, and clears them again on unbind. The constructor must run before the target reads those
 * fields.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.IndexViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BloodHistoryActivity_ViewBinding<T extends BloodHistoryActivity> implements Unbinder {
  protected T target;

  public BloodHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.vpBloodHistory = Utils.findRequiredViewAsType(source, R.id.vp_blood_history, "field 'vpBloodHistory'", IndexViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.magicIndicator = null;
    target.vpBloodHistory = null;

    this.target = null;
  }
}
