/*
 * Binds HealthSportFragment's six view fields to the layout, sends clicks on tv_update_click to
 * onSportUpdateClick, and clears the fields and listener in unbind.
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

import com.allen.library.SuperTextView;

public class HealthSportFragment_ViewBinding<T extends HealthSportFragment> implements Unbinder {
  protected T target;

  /**
   * The click view is kept here so unbind can detach its listener even after the fragment's field
   * is nulled.
   */
  private View viewTvUpdateClick;

  public HealthSportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvStepsState = Utils.findRequiredViewAsType(source, R.id.tv_steps_state, "field 'mTvStepsState'", SuperTextView.class);
    target.mFlSportTag = Utils.findRequiredViewAsType(source, R.id.sport_tag_fl, "field 'mFlSportTag'", FlowLayout.class);
    target.mTvRateDate = Utils.findRequiredViewAsType(source, R.id.tv_rate_last_record, "field 'mTvRateDate'", TextView.class);
    target.mTvStepsCount = Utils.findRequiredViewAsType(source, R.id.tv_steps_count, "field 'mTvStepsCount'", TextView.class);
    // Found once and then cast, since the same view fills mTvUpdateClick and carries the click
    // handler; a missing id throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_update_click, "field 'mTvUpdateClick' and method 'onSportUpdateClick'");
    target.mTvUpdateClick = Utils.castView(view, R.id.tv_update_click, "field 'mTvUpdateClick'", TextView.class);
    viewTvUpdateClick = view;
    // The debouncing listener drops a click that comes right after another one, so one quick
    // double tap does not open the detail page twice.
    viewTvUpdateClick.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSportUpdateClick();
      }
    });
    target.rvSport = Utils.findRequiredViewAsType(source, R.id.rv_sport, "field 'rvSport'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvStepsState = null;
    target.mFlSportTag = null;
    target.mTvRateDate = null;
    target.mTvStepsCount = null;
    target.mTvUpdateClick = null;
    target.rvSport = null;

    viewTvUpdateClick.setOnClickListener(null);
    viewTvUpdateClick = null;

    this.target = null;
  }
}
