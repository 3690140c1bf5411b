/*
 * Finds the RecyclerView and DateHeaderSelectLayout in the fragment's inflated view and stores
 * them into its fields, then clears them on unbind. findRequiredViewAsType fails when an id is
 * missing or the view has the wrong type, and the quoted field name appears in that error.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;

public class SugarTableFragment_ViewBinding<T extends SugarTableFragment> implements Unbinder {
  protected T target;

  public SugarTableFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.rvSugarHistory = Utils.findRequiredViewAsType(source, R.id.rv_sugar_history, "field 'rvSugarHistory'", RecyclerView.class);
    target.dhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'dhlDateHeader'", DateHeaderSelectLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvSugarHistory = null;
    target.dhlDateHeader = null;

    this.target = null;
  }
}
