/*
 * Connects SportHistoryFragment to its inflated layout. The constructor finds the three views by
 * id and stores them in the fragment's fields, and it sends clicks on the reload view to
 * onReloadClick through a debouncing listener. unbind undoes all of this.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.DateHeaderLayout;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;

public class SportHistoryFragment_ViewBinding<T extends SportHistoryFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View reloadView;

  public SportHistoryFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field name if the id is missing from the layout.
    target.mDhlDateHeader = Utils.findRequiredViewAsType(source, R.id.dhl_date_header, "field 'mDhlDateHeader'", DateHeaderLayout.class);
    target.mLvPressureHistory = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvPressureHistory'", PullToLoadListView.class);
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
    // target is cleared at the end of the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDhlDateHeader = null;
    target.mLvPressureHistory = null;
    target.mLlEmptyDataPage = null;

    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
