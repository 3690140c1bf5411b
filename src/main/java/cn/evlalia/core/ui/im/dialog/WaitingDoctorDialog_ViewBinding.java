/*
 * Binds the waiting dialog's eight view fields from the source view and sends clicks on the
 * callback button and the close icon to onViewClicked. It keeps those two views so that unbind can
 * detach their listeners. Every lookup is required, so a layout missing any of these ids fails
 * when the binding is created.
 */
package cn.evlalia.core.ui.im.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class WaitingDoctorDialog_ViewBinding<T extends WaitingDoctorDialog> implements Unbinder {
  protected T target;

  private View viewCallback;

  private View viewClosed;

  public WaitingDoctorDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // civ_avatar is bound as a plain ImageView, so any ImageView subclass in the layout passes the
    // type check.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTechnicalTitle = Utils.findRequiredViewAsType(source, R.id.tv_technical_title, "field 'tvTechnicalTitle'", TextView.class);
    target.tvDepartmentInfo = Utils.findRequiredViewAsType(source, R.id.tv_department_info, "field 'tvDepartmentInfo'", TextView.class);
    target.tvSortPosition = Utils.findRequiredViewAsType(source, R.id.tv_sort_position, "field 'tvSortPosition'", TextView.class);
    target.tvAllNumbers = Utils.findRequiredViewAsType(source, R.id.tv_all_numbers, "field 'tvAllNumbers'", TextView.class);
    View view;
    // tv_callback is both a field and a click target, so it is found once and then cast to
    // TextView, while the uncast view is kept in viewCallback.
    view = Utils.findRequiredView(source, R.id.tv_callback, "field 'tvCallback' and method 'onViewClicked'");
    target.tvCallback = Utils.castView(view, R.id.tv_callback, "field 'tvCallback'", TextView.class);
    viewCallback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_closed, "method 'onViewClicked'");
    viewClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields and listeners drops the references to the layout's views; target is set
    // to null last, so a repeat call throws.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTechnicalTitle = null;
    target.tvDepartmentInfo = null;
    target.tvSortPosition = null;
    target.tvAllNumbers = null;
    target.tvCallback = null;
    target.tvDepartment = null;

    viewCallback.setOnClickListener(null);
    viewCallback = null;
    viewClosed.setOnClickListener(null);
    viewClosed = null;

    this.target = null;
  }
}
