/*
 * Finds the required ListView in the inflated layout and writes it into the fragment's
 * mLvUserArea. unbind clears that field and drops the target.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class CityFragment_ViewBinding<T extends CityFragment> implements Unbinder {
  protected T target;

  public CityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mLvUserArea = Utils.findRequiredViewAsType(source, R.id.lv_user_area, "field 'mLvUserArea'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLvUserArea = null;

    this.target = null;
  }
}
