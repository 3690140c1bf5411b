/*
 * Connects an ImPayOrderActivity to its layout. The constructor finds each required view by id in
 * the source tree and assigns the fourteen view fields. It attaches debouncing click listeners to
 * five views, all of which forward the clicked view to the target's onViewClicked. The clicked
 * views are kept here so unbind can remove their listeners. unbind clears the target's fields,
 * detaches the listeners and forgets the target, so any later call throws.
 */
package cn.evlalia.core.ui.im.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;

public class ImPayOrderActivity_ViewBinding<T extends ImPayOrderActivity> implements Unbinder {
  /**
   * Set to null by unbind; the null check at the start of unbind relies on it.
   */
  protected T target;

  /**
   * These five are held only for unbind; ll_wechat, ll_alipay and tv_sure_pay have no field on the
   * activity.
   */
  private View viewIvMinus;

  private View viewIvPlus;

  private View viewLlWechat;

  private View viewLlAlipay;

  private View viewTvSurePay;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field behind.
   */
  public ImPayOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTechnicalTitle = Utils.findRequiredViewAsType(source, R.id.tv_technical_title, "field 'tvTechnicalTitle'", TextView.class);
    target.tvDepartmentInfo = Utils.findRequiredViewAsType(source, R.id.tv_department_info, "field 'tvDepartmentInfo'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderType = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tvOrderType'", TextView.class);
    target.tvOrderCost = Utils.findRequiredViewAsType(source, R.id.tv_order_cost, "field 'tvOrderCost'", TextView.class);
    // Minus and plus are both fields and click targets: one lookup, a cast to ImageView for the
    // field, and the same View reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_minus, "field 'ivMinus' and method 'onViewClicked'");
    target.ivMinus = Utils.castView(view, R.id.iv_minus, "field 'ivMinus'", ImageView.class);
    viewIvMinus = view;
    // The debouncing listener ignores a further click that arrives before the current one has been
    // handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvOrderTimeNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_time_number, "field 'tvOrderTimeNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_plus, "field 'ivPlus' and method 'onViewClicked'");
    target.ivPlus = Utils.castView(view, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    viewIvPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
    target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    // The two channel rows are click targets only; their icons are bound separately as ivWechat
    // and ivAlipay.
    view = Utils.findRequiredView(source, R.id.ll_wechat, "method 'onViewClicked'");
    viewLlWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_alipay, "method 'onViewClicked'");
    viewLlAlipay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pay button reaches submitOrder through the tv_sure_pay case of onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_sure_pay, "method 'onViewClicked'");
    viewTvSurePay = view;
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
    // A second unbind finds the target already null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.civAvatar = null;
    target.tvName = null;
    target.tvTechnicalTitle = null;
    target.tvDepartmentInfo = null;
    target.tvOrderTime = null;
    target.tvOrderType = null;
    target.tvOrderCost = null;
    target.ivMinus = null;
    target.tvOrderTimeNumber = null;
    target.ivPlus = null;
    target.ivWechat = null;
    target.ivAlipay = null;
    target.tvMoney = null;
    target.tvDepartment = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity after unbind.
    viewIvMinus.setOnClickListener(null);
    viewIvMinus = null;
    viewIvPlus.setOnClickListener(null);
    viewIvPlus = null;
    viewLlWechat.setOnClickListener(null);
    viewLlWechat = null;
    viewLlAlipay.setOnClickListener(null);
    viewLlAlipay = null;
    viewTvSurePay.setOnClickListener(null);
    viewTvSurePay = null;

    this.target = null;
  }
}
