/*
 * Binds HealthSleepFragment's five view fields to the layout, sends clicks on tv_update_click to
 * onDietUpdateClick, and clears both in unbind.
 */
package cn.evlalia.core.ui.health.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.health.widget.FlowLayout;

public class HealthSleepFragment_ViewBinding<T extends HealthSleepFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewTvUpdateClick;

  public HealthSleepFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvSleepInfo = Utils.findRequiredViewAsType(source, R.id.tv_replace_rate, "field 'mTvSleepInfo'", TextView.class);
    target.mTvSleepDate = Utils.findRequiredViewAsType(source, R.id.tv_sleep_last_record, "field 'mTvSleepDate'", TextView.class);
    // The update text is both a field and a click source, so it is looked up once and then cast,
    // and the quoted text names both in any missing-view error.
    view = Utils.findRequiredView(source, R.id.tv_update_click, "field 'mTvUpdateClick' and method 'onDietUpdateClick'");
    target.mTvUpdateClick = Utils.castView(view, R.id.tv_update_click, "field 'mTvUpdateClick'", TextView.class);
    viewTvUpdateClick = view;
    viewTvUpdateClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDietUpdateClick();
      }
    });
    target.mFlSleepTag = Utils.findRequiredViewAsType(source, R.id.sleep_tag_fl, "field 'mFlSleepTag'", FlowLayout.class);
    target.rvSleep = Utils.findRequiredViewAsType(source, R.id.rv_sleep, "field 'rvSleep'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSleepInfo = null;
    target.mTvSleepDate = null;
    target.mTvUpdateClick = null;
    target.mFlSleepTag = null;
    target.rvSleep = null;

    // Detaching the listener stops a late tap from calling onDietUpdateClick on a fragment whose
    // views are gone.
    viewTvUpdateClick.setOnClickListener(null);
    viewTvUpdateClick = null;

    this.target = null;
  }
}
