/*
 * Binds the scanner page's views: the constructor finds the two layout fields and the three search
 * entries in the source view, then wires each entry to onViewClicked through a debounced listener.
 * The three entry views are kept so that unbind can detach their listeners. unbind clears every
 * field and reference, and a second call throws because the target is already null.
 */
package cn.evlalia.core.ui.medicine.medic_scan.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class MipcaCaptureActivity_ViewBinding<T extends MipcaCaptureActivity> implements Unbinder {
  protected T target;

  private View medicNameSearchView;
  private View gbNumberSearchView;
  private View importMedicSearchView;

  /**
   * Each findRequired lookup throws if its view is missing from the source layout, so the layout
   * must contain all five ids.
   */
  public MipcaCaptureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.llMedicSearchContainer = Utils.findRequiredViewAsType(source, R.id.ll_medic_search_container, "field 'llMedicSearchContainer'", LinearLayout.class);
    target.rlCamera = Utils.findRequiredViewAsType(source, R.id.rl_camera, "field 'rlCamera'", RelativeLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_medic_name_search, "method 'onViewClicked'");
    medicNameSearchView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap opens the add-plan page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gb_number_search, "method 'onViewClicked'");
    gbNumberSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_import_medic_search, "method 'onViewClicked'");
    importMedicSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llMedicSearchContainer = null;
    target.rlCamera = null;

    medicNameSearchView.setOnClickListener(null);
    medicNameSearchView = null;
    gbNumberSearchView.setOnClickListener(null);
    gbNumberSearchView = null;
    importMedicSearchView.setOnClickListener(null);
    importMedicSearchView = null;

    // Clearing the target marks the bindings as released.
    this.target = null;
  }
}
