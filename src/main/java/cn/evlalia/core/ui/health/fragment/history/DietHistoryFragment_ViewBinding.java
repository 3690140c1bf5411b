/*
 * Binds a DietHistoryFragment to its inflated layout. The constructor fills the date header,
 * RecyclerView and empty page fields by id, and wires the reload text to onReloadClick through a
 * debouncing listener. unbind clears those fields, the listener and the target, so a second call
 * throws.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;

public class DietHistoryFragment_ViewBinding<T extends DietHistoryFragment> implements Unbinder {
  protected T target;

  private View viewTvEmptyReload;

  public DietHistoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup fails if the id is missing or the view has another type, so the layout
    // must define all four views.
    target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderLayout.class);
    target.rvDietHistory = Utils.findRequiredViewAsType(source, R.id.rv_diet_history, "field 'rvDietHistory'", RecyclerView.class);
    target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
    viewTvEmptyReload = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
    // Clicks that follow too closely are dropped, so rapid taps on reload do not each start a
    // reset.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDhlDateHeader = null;
    target.rvDietHistory = null;
    target.mLlEmptyDataPage = null;

    viewTvEmptyReload.setOnClickListener(null);
    viewTvEmptyReload = null;

    this.target = null;
  }
}
