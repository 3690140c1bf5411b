/*
 * ButterKnife binder that fills the indicator and pager fields of a DiagnoseInfoActivity and
 * clears them again in unbind.
 */
package cn.evlalia.core.ui.setting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.IndexViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DiagnoseInfoActivity_ViewBinding<T extends DiagnoseInfoActivity> implements Unbinder {
  protected T target;

  public DiagnoseInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either view is missing from the layout or has another type, so a layout change
    // shows up at bind time.
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.vpDiagnose = Utils.findRequiredViewAsType(source, R.id.vp_diagnose, "field 'vpDiagnose'", IndexViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.magicIndicator = null;
    target.vpDiagnose = null;

    this.target = null;
  }
}
