/*
 * The ButterKnife binding for DateHeaderLayout. The constructor finds the two date TextViews in
 * source, stores them in the target's fields and routes their clicks to onDateFromClick and
 * onDateToClick. unbind clears the fields and listeners, and may be called only once.
 */
package cn.evlalia.core.ui.common.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class DateHeaderLayout_ViewBinding<T extends DateHeaderLayout> implements Unbinder {
  protected T target;

  private View dateFromView;

  private View dateToView;

  public DateHeaderLayout_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is missing from source, so a
    // layout without this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_history_date_from, "field 'mTvHistoryDateFrom' and method 'onDateFromClick'");
    target.mTvHistoryDateFrom = Utils.castView(view, R.id.tv_history_date_from, "field 'mTvHistoryDateFrom'", TextView.class);
    dateFromView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFromClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_date_to, "field 'mTvHistoryDateTo' and method 'onDateToClick'");
    target.mTvHistoryDateTo = Utils.castView(view, R.id.tv_history_date_to, "field 'mTvHistoryDateTo'", TextView.class);
    dateToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateToClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvHistoryDateFrom = null;
    target.mTvHistoryDateTo = null;

    dateFromView.setOnClickListener(null);
    dateFromView = null;
    dateToView.setOnClickListener(null);
    dateToView = null;

    this.target = null;
  }
}
