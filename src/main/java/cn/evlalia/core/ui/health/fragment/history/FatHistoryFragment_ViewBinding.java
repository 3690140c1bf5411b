/*
 * Binds a FatHistoryFragment to its inflated layout. The constructor fills the date header,
 * PullToLoadListView and empty page fields by id, and wires the reload text to onReloadClick
 * through a debouncing listener. unbind clears the fields, the listener and the target, so a
 * second call throws.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderSelectLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;

public class FatHistoryFragment_ViewBinding<T extends FatHistoryFragment> implements Unbinder {
  protected T target;

  private View viewTvEmptyReload;

  public FatHistoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderSelectLayout.class);
    // The list field is looked up under the lv_pressure_history id; the lookup fails if that view
    // is missing or is not a PullToLoadListView.
    target.mLvFatHistory = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvFatHistory'", PullToLoadListView.class);
    target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
    viewTvEmptyReload = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
    viewTvEmptyReload.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as cleared, so a repeated unbind fails loudly instead of
    // touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDhlDateHeader = null;
    target.mLvFatHistory = null;
    target.mLlEmptyDataPage = null;

    viewTvEmptyReload.setOnClickListener(null);
    viewTvEmptyReload = null;

    this.target = null;
  }
}
