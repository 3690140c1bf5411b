/*
 * Connects SugarHistoryFragment to its layout. The constructor fills the date header, list and
 * empty-view fields from their ids, and it sends debounced clicks on the reload view to
 * onReloadClick. unbind clears the fields and that listener again.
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

public class SugarHistoryFragment_ViewBinding<T extends SugarHistoryFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View reloadView;

  public SugarHistoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field name if the layout lacks the id.
    target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderSelectLayout.class);
    target.mLvSugarHistory = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvSugarHistory'", PullToLoadListView.class);
    target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first call clears target at its end, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDhlDateHeader = null;
    target.mLvSugarHistory = null;
    target.mLlEmptyDataPage = null;

    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
