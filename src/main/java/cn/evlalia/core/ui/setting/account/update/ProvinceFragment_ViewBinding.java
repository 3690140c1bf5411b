/*
 * Finds lv_user_area in the inflated view and assigns it to the fragment's mLvUserArea, failing if
 * it is missing or not a ListView; unbind nulls that field and the target, and a second unbind
 * throws.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class ProvinceFragment_ViewBinding<T extends ProvinceFragment> implements Unbinder {
  protected T target;

  public ProvinceFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLvUserArea = Utils.findRequiredViewAsType(source, R.id.lv_user_area, "field 'mLvUserArea'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLvUserArea = null;

    this.target = null;
  }
}
