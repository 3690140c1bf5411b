/*
 * Wires SugarTendencyFullScreenActivity to its layout in the pattern of ButterKnife-generated
 * bindings. The constructor fetches the required chart view into lineViewSugar. It sends clicks on
 * the seven tab views to onClicked and on the close view to onViewClicked, each through a
 * debouncing listener. Every view that got a listener is kept so unbind can detach it. unbind
 * clears the chart field, removes all listeners and then drops the target, and calling it twice
 * throws.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.chart.LineChartView;

public class SugarTendencyFullScreenActivity_ViewBinding<T extends SugarTendencyFullScreenActivity> implements Unbinder {
  /**
   * Null after unbind, which marks the binding as already cleared.
   */
  protected T target;

  private View viewTabBeforeBreakfast;

  private View viewTabAfterBreakfast;

  private View viewTabBeforeLaunch;

  private View viewTabAfterLaunch;

  private View viewTabBeforeDinner;

  private View viewTabAfterDinner;

  private View viewTabBeforeSleep;

  private View viewClosed;

  public SugarTendencyFullScreenActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Binding throws if the layout lacks this id or the view is not a LineChartView.
    target.lineViewSugar = Utils.findRequiredViewAsType(source, R.id.line_view_sugar, "field 'lineViewSugar'", LineChartView.class);
    // Tab views get no field here, because the activity looks them up itself from tabIds in
    // initTabViews.
    view = Utils.findRequiredView(source, R.id.tv_tab_before_breakfast, "method 'onClicked'");
    viewTabBeforeBreakfast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_breakfast, "method 'onClicked'");
    viewTabAfterBreakfast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_launch, "method 'onClicked'");
    viewTabBeforeLaunch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_launch, "method 'onClicked'");
    viewTabAfterLaunch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_dinner, "method 'onClicked'");
    viewTabBeforeDinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_dinner, "method 'onClicked'");
    viewTabAfterDinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_sleep, "method 'onClicked'");
    viewTabBeforeSleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked(clickedView);
      }
    });
    // The close handler takes no arguments, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.tv_closed, "method 'onViewClicked'");
    viewClosed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guard against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineViewSugar = null;

    // Listeners are removed so these views no longer reference the activity.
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
    viewClosed.setOnClickListener(null);
    viewClosed = null;

    this.target = null;
  }
}
