/*
 * Connects SugarTendencyFragment to its inflated view. It stores the chart view into the fragment
 * and attaches click listeners to nine views. The seven tab views call onClicked, and the
 * full-screen icon and label call onViewClicked. Each clickable view is kept in its own field so
 * that unbind can detach its listener later. The listeners extend ButterKnife's
 * DebouncingOnClickListener, which ignores rapid repeated clicks, so a double tap runs the
 * fragment handler once.
 */
package cn.evlalia.core.ui.health.fragment.history;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;

public class SugarTendencyFragment_ViewBinding<T extends SugarTendencyFragment> implements Unbinder {
  protected T target;

  private View viewTabBeforeBreakfast;

  private View viewTabAfterBreakfast;

  private View viewTabBeforeLaunch;

  private View viewTabAfterLaunch;

  private View viewTabBeforeDinner;

  private View viewTabAfterDinner;

  private View viewTabBeforeSleep;

  private View viewIvFullScreen;

  private View viewTvFullScreen;

  /**
   * Each findRequiredView call throws if its id is missing from the layout. The quoted method name
   * is included in that error.
   */
  public SugarTendencyFragment_ViewBinding(final T target, View source) {
    // target is stored first so that unbind can later find the fragment whose fields it must
    // clear.
    this.target = target;

    View view;
    // The chart must be a LineChartView, or findRequiredViewAsType fails, so the layout and the
    // field type have to agree.
    target.lineViewSugar = Utils.findRequiredViewAsType(source, R.id.line_view_sugar, "field 'lineViewSugar'", LineChartView.class);
    view = Utils.findRequiredView(source, R.id.tv_tab_before_breakfast, "method 'onClicked'");
    // The view is kept so that unbind can remove this listener without looking the id up again.
    viewTabBeforeBreakfast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is final so that the anonymous listener can call the fragment's onClicked with
        // the clicked view. onClicked then switches on its id.
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_breakfast, "method 'onClicked'");
    viewTabAfterBreakfast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_launch, "method 'onClicked'");
    viewTabBeforeLaunch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_launch, "method 'onClicked'");
    viewTabAfterLaunch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_dinner, "method 'onClicked'");
    viewTabBeforeDinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_dinner, "method 'onClicked'");
    viewTabAfterDinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_sleep, "method 'onClicked'");
    viewTabBeforeSleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    // The icon and the label both route to onViewClicked, which treats their ids alike.
    view = Utils.findRequiredView(source, R.id.iv_full_screen, "method 'onViewClicked'");
    viewIvFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_full_screen, "method 'onViewClicked'");
    viewTvFullScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local variable before the check so that the rest of the method uses
    // the value that was checked.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The chart field is nulled here, which is what the fragment's null check in its response
    // callback relies on after the view is destroyed.
    target.lineViewSugar = null;

    // Removing each listener before dropping the reference stops a click on a view that still
    // exists from calling into the fragment after unbind.
    viewTabBeforeBreakfast.setOnClickListener(null);
    viewTabBeforeBreakfast = null;
    viewTabAfterBreakfast.setOnClickListener(null);
    viewTabAfterBreakfast = null;
    viewTabBeforeLaunch.setOnClickListener(null);
    viewTabBeforeLaunch = null;
    viewTabAfterLaunch.setOnClickListener(null);
    viewTabAfterLaunch = null;
    viewTabBeforeDinner.setOnClickListener(null);
    viewTabBeforeDinner = null;
    viewTabAfterDinner.setOnClickListener(null);
    viewTabAfterDinner = null;
    viewTabBeforeSleep.setOnClickListener(null);
    viewTabBeforeSleep = null;
    viewIvFullScreen.setOnClickListener(null);
    viewIvFullScreen = null;
    viewTvFullScreen.setOnClickListener(null);
    viewTvFullScreen = null;

    // Nulling target last makes any later unbind call throw IllegalStateException.
    this.target = null;
  }
}
