/*
 * Finds DoctorConsultFragment's list and empty-tip views in an inflated layout and sends taps on
 * the reload view to onReloadClick through a debouncing listener. unbind undoes this.
 */
package cn.evlalia.core.ui.notice.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.PullToLoadListView;

public class DoctorConsultFragment_ViewBinding<T extends DoctorConsultFragment> implements Unbinder {
  protected T target;

  private View viewReload;

  public DoctorConsultFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLvDoctors = Utils.findRequiredViewAsType(source, R.id.lv_pressure_history, "field 'mLvDoctors'", PullToLoadListView.class);
    target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", EmptyTipLayout.class);
    // The reload view has no field in the fragment; viewReload keeps it only so unbind can remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
    viewReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLvDoctors = null;
    target.mLlEmptyDataPage = null;

    viewReload.setOnClickListener(null);
    viewReload = null;

    this.target = null;
  }
}
