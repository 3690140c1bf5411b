/*
 * Binds UricAcidFragment's five view fields and its reload click to views in the inflated layout,
 * and undoes both on unbind. The constructor looks up each id as a required view of the expected
 * type. It attaches a debouncing listener that forwards clicks to onReloadClick. unbind nulls the
 * fields and detaches the listener, and a second call throws.
 */
package cn.evlalia.core.ui.health.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;

public class UricAcidFragment_ViewBinding<T extends UricAcidFragment> implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that bindings are already cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View reloadView;

  public UricAcidFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mTvUricAcidDate = Utils.findRequiredViewAsType(source, R.id.tv_uric_acid_date, "field 'mTvUricAcidDate'", TextView.class);
    target.mRvUricAcidItems = Utils.findRequiredViewAsType(source, R.id.rv_uric_acid_items, "field 'mRvUricAcidItems'", RecyclerView.class);
    target.mLlUricHasData = Utils.findRequiredViewAsType(source, R.id.ll_uric_has_data, "field 'mLlUricHasData'", LinearLayout.class);
    target.emptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyTipLayout'", EmptyTipLayout.class);
    target.llDate = Utils.findRequiredViewAsType(source, R.id.ll_date, "field 'llDate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_empty_reload, "method 'onReloadClick'");
    reloadView = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession, so a double
    // tap does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvUricAcidDate = null;
    target.mRvUricAcidItems = null;
    target.mLlUricHasData = null;
    target.emptyTipLayout = null;
    target.llDate = null;

    // Detaching the listener stops the reload view from calling back into the fragment after the
    // view is destroyed.
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
