/*
 * Binds SugarInputActivity's view fields and click handlers to an inflated layout, in the pattern
 * ButterKnife generates. The constructor looks up each required view and casts it into the
 * target's field where one exists. It then attaches a debouncing listener that forwards the click
 * to target.onViewClick; the seven tab views get listeners but no fields. Every view that received
 * a listener is remembered so unbind can detach it. unbind clears the target's fields, the
 * listeners and finally the target, so it works only once and a second call throws.
 */
package cn.evlalia.core.ui.health.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.RulerView;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class SugarInputActivity_ViewBinding<T extends SugarInputActivity> implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that null marks a repeated unbind.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View viewMeasureDate;

  private View viewMeasureSave;

  private View viewTabBeforeBreakfast;

  private View viewTabAfterBreakfast;

  private View viewTabBeforeLaunch;

  private View viewTabAfterLaunch;

  private View viewTabBeforeDinner;

  private View viewTabAfterDinner;

  private View viewTabBeforeSleep;

  public SugarInputActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch reference reused for each view that needs both a field and a listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or names a view of
    // another type, and the quoted text names the field in that error.
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.etSugarMeasure = Utils.findRequiredViewAsType(source, R.id.et_sugar_measure, "field 'etSugarMeasure'", EditText.class);
    target.mRvSugarMeasure = Utils.findRequiredViewAsType(source, R.id.rv_sugar_measure, "field 'mRvSugarMeasure'", RulerView.class);
    target.mTvSugarMeasureDate = Utils.findRequiredViewAsType(source, R.id.tv_sugar_measure_date, "field 'mTvSugarMeasureDate'", TextView.class);
    // Looked up once and used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.ll_sugar_measure_date, "field 'mLlSugarMeasureDate' and method 'onViewClick'");
    target.mLlSugarMeasureDate = Utils.castView(view, R.id.ll_sugar_measure_date, "field 'mLlSugarMeasureDate'", LinearLayout.class);
    viewMeasureDate = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // the save button, for example, triggers onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sugar_measure_save, "field 'mTvSugarMeasureSave' and method 'onViewClick'");
    target.mTvSugarMeasureSave = Utils.castView(view, R.id.tv_sugar_measure_save, "field 'mTvSugarMeasureSave'", TextView.class);
    viewMeasureSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    // Tab views get only a listener here, and SugarInputActivity.initViews later replaces it with
    // the activity's own onClick.
    view = Utils.findRequiredView(source, R.id.tv_tab_before_breakfast, "method 'onViewClick'");
    viewTabBeforeBreakfast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_breakfast, "method 'onViewClick'");
    viewTabAfterBreakfast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_launch, "method 'onViewClick'");
    viewTabBeforeLaunch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_launch, "method 'onViewClick'");
    viewTabAfterLaunch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_dinner, "method 'onViewClick'");
    viewTabBeforeDinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_after_dinner, "method 'onViewClick'");
    viewTabAfterDinner = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab_before_sleep, "method 'onViewClick'");
    viewTabBeforeSleep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here at once instead of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the six bound fields are cleared; the activity's tabViews array is left as it is.
    target.mTlTitleView = null;
    target.etSugarMeasure = null;
    target.mRvSugarMeasure = null;
    target.mTvSugarMeasureDate = null;
    target.mLlSugarMeasureDate = null;
    target.mTvSugarMeasureSave = null;

    // Detaching the listeners drops their references to target, so these views no longer hold on
    // to the activity.
    viewMeasureDate.setOnClickListener(null);
    viewMeasureDate = null;
    viewMeasureSave.setOnClickListener(null);
    viewMeasureSave = null;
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

    // Clearing the target last arms the guard above for any later call.
    this.target = null;
  }
}
