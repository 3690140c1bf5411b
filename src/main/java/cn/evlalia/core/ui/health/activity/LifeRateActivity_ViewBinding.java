/*
 * Binds the indicator, pager and title text views onto the activity's fields. It routes clicks on
 * the left and right title views to onTitleBack and goHistory through debouncing listeners. unbind
 * clears the fields, detaches both listeners and drops the target, and throws if it runs a second
 * time.
 */
package cn.evlalia.core.ui.health.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class LifeRateActivity_ViewBinding<T extends LifeRateActivity> implements Unbinder {
  protected T target;

  /**
   * Both clickable views are kept so unbind can detach their listeners, each of which holds the
   * target.
   */
  private View viewTitleLeft;

  private View viewTitleRight;

  public LifeRateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mVpiRateTitle = Utils.findRequiredViewAsType(source, R.id.vpi_rate_title, "field 'mVpiRateTitle'", MagicIndicator.class);
    target.mVpRatePage = Utils.findRequiredViewAsType(source, R.id.vp_rate_page, "field 'mVpRatePage'", ViewPager.class);
    target.tv_title_view = Utils.findRequiredViewAsType(source, R.id.tv_title_view, "field 'tv_title_view'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_title_left, "method 'onTitleBack'");
    viewTitleLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleBack();
      }
    });
    // The local view is reused. Each view's listener is set right after that view is looked up, so
    // the right view gets goHistory and the left keeps onTitleBack.
    view = Utils.findRequiredView(source, R.id.rl_title_right, "method 'goHistory'");
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goHistory();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpiRateTitle = null;
    target.mVpRatePage = null;
    target.tv_title_view = null;

    viewTitleLeft.setOnClickListener(null);
    viewTitleLeft = null;
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;

    this.target = null;
  }
}
