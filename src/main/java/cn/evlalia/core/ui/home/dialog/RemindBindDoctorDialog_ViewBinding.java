/*
 * Binds RemindBindDoctorDialog's message field and connects three tappable views, change, confirm
 * and close, to its single onViewClicked, which tells them apart by id. unbind clears the field
 * and the three listeners and may run only once.
 */
package cn.evlalia.core.ui.home.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class RemindBindDoctorDialog_ViewBinding<T extends RemindBindDoctorDialog> implements Unbinder {
  protected T target;

  private View viewChangeHigherDoctor;

  private View viewConfirmRemoveAgree;

  private View viewCloseDialog;

  public RemindBindDoctorDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted text names the field.
    target.tvChangeDoctorUpContent = Utils.findRequiredViewAsType(source, R.id.tv_change_doctor_up_content, "field 'tvChangeDoctorUpContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_higher_doctor, "method 'onViewClicked'");
    viewChangeHigherDoctor = view;
    // Each listener is debounced and passes the tapped view, so onViewClicked can switch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_remove_agree, "method 'onViewClicked'");
    viewConfirmRemoveAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_close_dialog, "method 'onViewClicked'");
    viewCloseDialog = view;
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
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvChangeDoctorUpContent = null;

    // Listeners are detached before the references are dropped, so these views stop calling into
    // the dialog.
    viewChangeHigherDoctor.setOnClickListener(null);
    viewChangeHigherDoctor = null;
    viewConfirmRemoveAgree.setOnClickListener(null);
    viewConfirmRemoveAgree = null;
    viewCloseDialog.setOnClickListener(null);
    viewCloseDialog = null;

    this.target = null;
  }
}
