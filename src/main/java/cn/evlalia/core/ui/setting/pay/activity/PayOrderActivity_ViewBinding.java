/*
 * Looks up the pay-order screen's views in a source view by resource id, assigns them to the
 * fields of the given PayOrderActivity and routes taps on three of them to its clickPayLater,
 * clickPayConfirm and clickPayAgreement methods. The constructor must run before any of those
 * fields are read. unbind reverses every assignment, detaches the three listeners and clears
 * target, so a second unbind call fails.
 */
package cn.evlalia.core.ui.setting.pay.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.SimpleGridView;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is the marker that the bindings
   * were already cleared.
   */
  protected T target;

  /**
   * The three click-source views are held in fields only so that unbind can remove their listeners
   * later.
   */
  private View payLaterView;

  private View payConfirmView;

  private View payAgreementView;

  public PayOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or the view has another type,
    // so a layout change fails here instead of leaving a null field.
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mTVTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTVTotalPrice'", TextView.class);
    // The pay-later row is looked up once, then cast for the field and given a listener, so one
    // view serves both the field and the click handler.
    payLaterView = Utils.findRequiredView(source, R.id.ll_pay_later, "field 'mLLPayLater' and method 'clickPayLater'");
    target.mLLPayLater = Utils.castView(payLaterView, R.id.ll_pay_later, "field 'mLLPayLater'", LinearLayout.class);
    // DebouncingOnClickListener drops further taps until the main thread has handled the previous
    // click, so a quick double tap calls clickPayLater once.
    payLaterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPayLater();
      }
    });
    target.mTVPayLater = Utils.findRequiredViewAsType(source, R.id.tv_pay_later, "field 'mTVPayLater'", TextView.class);
    target.gv_pay_order_info = Utils.findRequiredViewAsType(source, R.id.gv_pay_order_info, "field 'gv_pay_order_info'", SimpleGridView.class);
    // The confirm button follows the same find, cast and listen order as the pay-later row.
    payConfirmView = Utils.findRequiredView(source, R.id.tv_pay_confirm, "field 'tv_pay_confirm' and method 'clickPayConfirm'");
    target.tv_pay_confirm = Utils.castView(payConfirmView, R.id.tv_pay_confirm, "field 'tv_pay_confirm'", TextView.class);
    payConfirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPayConfirm();
      }
    });
    target.civHomeHighDoctorPortrait = Utils.findRequiredViewAsType(source, R.id.civ_home_high_doctor_portrait, "field 'civHomeHighDoctorPortrait'", CircleImageView.class);
    target.tvHighDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_high_doctor_name, "field 'tvHighDoctorName'", TextView.class);
    target.tvHighDoctorTitle = Utils.findRequiredViewAsType(source, R.id.tv_high_doctor_title, "field 'tvHighDoctorTitle'", TextView.class);
    target.tvHighDoctorDepartment = Utils.findRequiredViewAsType(source, R.id.tv_high_doctor_department, "field 'tvHighDoctorDepartment'", TextView.class);
    target.tvHighDoctorHospital = Utils.findRequiredViewAsType(source, R.id.tv_high_doctor_hospital, "field 'tvHighDoctorHospital'", TextView.class);
    target.civHomeLowerDoctorPortrait = Utils.findRequiredViewAsType(source, R.id.civ_home_lower_doctor_portrait, "field 'civHomeLowerDoctorPortrait'", CircleImageView.class);
    target.tvLowerDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_lower_doctor_name, "field 'tvLowerDoctorName'", TextView.class);
    target.tvLowerDoctorTitle = Utils.findRequiredViewAsType(source, R.id.tv_lower_doctor_title, "field 'tvLowerDoctorTitle'", TextView.class);
    target.tvLowerDoctorDepartment = Utils.findRequiredViewAsType(source, R.id.tv_lower_doctor_department, "field 'tvLowerDoctorDepartment'", TextView.class);
    target.tvLowerDoctorHospital = Utils.findRequiredViewAsType(source, R.id.tv_lower_doctor_hospital, "field 'tvLowerDoctorHospital'", TextView.class);
    target.ll_lower_doctor_info = Utils.findRequiredViewAsType(source, R.id.ll_lower_doctor_info, "field 'll_lower_doctor_info'", LinearLayout.class);
    target.tvHighDoctorFreeManager = Utils.findRequiredViewAsType(source, R.id.tv_high_doctor_free_manager, "field 'tvHighDoctorFreeManager'", TextView.class);
    target.tvLowerDoctorFreeManager = Utils.findRequiredViewAsType(source, R.id.tv_lower_doctor_free_manager, "field 'tvLowerDoctorFreeManager'", TextView.class);
    // The agreement view gets only a click handler; no field of the target receives it.
    payAgreementView = Utils.findRequiredView(source, R.id.tv_pay_agreement, "method 'clickPayAgreement'");
    payAgreementView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickPayAgreement();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call lands here, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mTVTotalPrice = null;
    target.mLLPayLater = null;
    target.mTVPayLater = null;
    target.gv_pay_order_info = null;
    target.tv_pay_confirm = null;
    target.civHomeHighDoctorPortrait = null;
    target.tvHighDoctorName = null;
    target.tvHighDoctorTitle = null;
    target.tvHighDoctorDepartment = null;
    target.tvHighDoctorHospital = null;
    target.civHomeLowerDoctorPortrait = null;
    target.tvLowerDoctorName = null;
    target.tvLowerDoctorTitle = null;
    target.tvLowerDoctorDepartment = null;
    target.tvLowerDoctorHospital = null;
    target.ll_lower_doctor_info = null;
    target.tvHighDoctorFreeManager = null;
    target.tvLowerDoctorFreeManager = null;

    // Each anonymous listener holds the activity, so removing them keeps a view that outlives the
    // activity from keeping it reachable.
    payLaterView.setOnClickListener(null);
    payLaterView = null;
    payConfirmView.setOnClickListener(null);
    payConfirmView = null;
    payAgreementView.setOnClickListener(null);
    payAgreementView = null;

    this.target = null;
  }
}
