/*
 * Connects BindDoctorDialog's annotated view fields and its two buttons to the inflated layout,
 * and undoes that on unbind. The constructor looks up each view by id in source, then routes taps
 * on cancel and confirm to target.onViewClicked. unbind clears the same fields and listeners and
 * may run only once.
 */
package cn.evlalia.core.ui.home.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.MyViewPager;

public class BindDoctorDialog_ViewBinding<T extends BindDoctorDialog> implements Unbinder {
  /**
   * The dialog whose fields are filled; it is null after unbind, which is how a second unbind is
   * detected.
   */
  protected T target;

  private View viewCancel;

  private View viewSure;

  public BindDoctorDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    target.tvSelectedHospitalTip = Utils.findRequiredViewAsType(source, R.id.tv_selected_hospital_tip, "field 'tvSelectedHospitalTip'", TextView.class);
    target.rvHospital = Utils.findRequiredViewAsType(source, R.id.rv_hospital, "field 'rvHospital'", RecyclerView.class);
    target.vpHospital = Utils.findRequiredViewAsType(source, R.id.vp_hospital, "field 'vpHospital'", MyViewPager.class);
    target.llIndicators = Utils.findRequiredViewAsType(source, R.id.ll_indicators, "field 'llIndicators'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    // The debounced listener ignores a tap that arrives before the previous one has been handled
    // through the main thread, so a quick double tap gives a single onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'onViewClicked'");
    viewSure = view;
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

    target.ivAvatar = null;
    target.tvName = null;
    target.tvRole = null;
    target.tvDepartment = null;
    target.tvSelectedHospitalTip = null;
    target.rvHospital = null;
    target.vpHospital = null;
    target.llIndicators = null;

    // Listeners are removed before the view references are dropped, so the views stop calling into
    // the dialog.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSure.setOnClickListener(null);
    viewSure = null;

    this.target = null;
  }
}
