/*
 * Looks up the indicator and pager views the activity requires, assigns them to its fields, and
 * routes clicks on the back view to onTitleBack through a debouncing listener. unbind, reached
 * through the Unbinder the activity keeps, clears all of these and throws if it is called twice.
 */
package cn.evlalia.core.ui.health.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class IndicatorTitleActivity_ViewBinding<T extends IndicatorTitleActivity> implements Unbinder {
  protected T target;

  private View viewTitleBack;

  public IndicatorTitleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mVpiRateTitle = Utils.findRequiredViewAsType(source, R.id.vpi_rate_title, "field 'mVpiRateTitle'", MagicIndicator.class);
    target.mVpRatePage = Utils.findRequiredViewAsType(source, R.id.vp_rate_page, "field 'mVpRatePage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.fl_title_back, "method 'onTitleBack'");
    // Kept only so unbind can detach the click listener, which holds the target activity.
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpiRateTitle = null;
    target.mVpRatePage = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;

    this.target = null;
  }
}
