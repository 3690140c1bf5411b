/*
 * Connects the doctor service dialog to its layout: it fills rvDoctorService from the source view
 * and sends clicks on the close icon to onViewClicked, which dismisses the dialog.
 */
package cn.evlalia.core.ui.im.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class SelectedDoctorServiceDialog_ViewBinding<T extends SelectedDoctorServiceDialog> implements Unbinder {
  protected T target;

  private View viewClosed;

  public SelectedDoctorServiceDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvDoctorService = Utils.findRequiredViewAsType(source, R.id.rv_doctor_service, "field 'rvDoctorService'", RecyclerView.class);
    View view;
    // The close icon has no field, so its view is kept only in viewClosed, which lets unbind
    // detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_closed, "method 'onViewClicked'");
    viewClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws if an earlier unbind has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvDoctorService = null;

    viewClosed.setOnClickListener(null);
    viewClosed = null;

    this.target = null;
  }
}
