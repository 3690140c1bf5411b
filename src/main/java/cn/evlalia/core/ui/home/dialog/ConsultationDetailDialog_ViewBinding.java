/*
 * Assigns ConsultationDetailDialog's five view fields from the inflated layout and routes taps on
 * the close icon to onViewClicked. unbind reverses both and may run only once.
 */
package cn.evlalia.core.ui.home.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;

public class ConsultationDetailDialog_ViewBinding<T extends ConsultationDetailDialog> implements Unbinder {
  protected T target;

  private View viewClosed;

  public ConsultationDetailDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    target.tvRequest = Utils.findRequiredViewAsType(source, R.id.tv_request, "field 'tvRequest'", TextView.class);
    target.tvPurpose = Utils.findRequiredViewAsType(source, R.id.tv_purpose, "field 'tvPurpose'", TextView.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_closed, "method 'onViewClicked'");
    viewClosed = view;
    // This wrapper is debounced, and the tapped view is not passed on because onViewClicked takes
    // no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvDepartment = null;
    target.tvRequest = null;
    target.tvPurpose = null;
    target.civAvatar = null;

    // The listener is cleared before the reference is dropped, so the icon stops calling the
    // dialog.
    viewClosed.setOnClickListener(null);
    viewClosed = null;

    this.target = null;
  }
}
