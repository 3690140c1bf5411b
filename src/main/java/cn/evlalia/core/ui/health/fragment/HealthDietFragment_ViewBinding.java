/*
 * Wires a fragment's view fields and its update-click handler to views looked up by resource id in
 * a source view tree, then releases them. The constructor fills each target field, with the
 * library raising an error if a view is missing or of the wrong type. It keeps the clickable view
 * so that unbind can later detach its listener.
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

public class HealthDietFragment_ViewBinding<T extends HealthDietFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View updateClickView;

  public HealthDietFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTvReplaceRate = Utils.findRequiredViewAsType(source, R.id.tv_replace_rate, "field 'mTvReplaceRate'", TextView.class);
    target.mTvDietTime = Utils.findRequiredViewAsType(source, R.id.tv_diet_time, "field 'mTvDietTime'", TextView.class);
    target.mTvReplaceRateUnit = Utils.findRequiredViewAsType(source, R.id.tv_replace_rate_unit, "field 'mTvReplaceRateUnit'", TextView.class);
    target.mFlDietTag = Utils.findRequiredViewAsType(source, R.id.diet_tag_fl, "field 'mFlDietTag'", FlowLayout.class);
    View view;
    // One lookup serves both the field and the listener, so the description string names both for
    // any error message.
    view = Utils.findRequiredView(source, R.id.tv_update_click, "field 'mTvUpdateClick' and method 'onDietUpdateClick'");
    target.mTvUpdateClick = Utils.castView(view, R.id.tv_update_click, "field 'mTvUpdateClick'", TextView.class);
    updateClickView = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding to onDietUpdateClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDietUpdateClick();
      }
    });
    target.rvDiet = Utils.findRequiredViewAsType(source, R.id.rv_diet, "field 'rvDiet'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because target was cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvReplaceRate = null;
    target.mTvDietTime = null;
    target.mTvReplaceRateUnit = null;
    target.mFlDietTag = null;
    target.mTvUpdateClick = null;
    target.rvDiet = null;

    // Detaching the listener stops the anonymous listener, which captures target, from keeping the
    // fragment reachable after unbinding.
    updateClickView.setOnClickListener(null);
    updateClickView = null;

    this.target = null;
  }
}
