/*
 * Assigns BloodTableFragment's list and date header fields from the inflated layout, failing if
 * either id is missing or has another type. unbind sets both back to null and clears target, so a
 * second unbind throws IllegalStateException.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;

public class BloodTableFragment_ViewBinding<T extends BloodTableFragment> implements Unbinder {
  /**
   * Null once unbind has run.
   */
  protected T target;

  public BloodTableFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvBloodHistory = Utils.findRequiredViewAsType(source, R.id.rv_blood_history, "field 'rvBloodHistory'", RecyclerView.class);
    target.dhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'dhlDateHeader'", DateHeaderSelectLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvBloodHistory = null;
    target.dhlDateHeader = null;
  }
}
