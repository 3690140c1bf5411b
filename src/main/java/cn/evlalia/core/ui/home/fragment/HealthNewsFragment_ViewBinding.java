/*
 * Looks up the fragment's health-news RecyclerView in the inflated view when constructed and
 * clears it in unbind; unbind nulls the target, so a second call throws.
 */
package cn.evlalia.core.ui.home.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class HealthNewsFragment_ViewBinding<T extends HealthNewsFragment> implements Unbinder {
  protected T target;

  public HealthNewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife throws if the layout has no view with this id or the view is not a RecyclerView.
    target.rvHealthNews = Utils.findRequiredViewAsType(source, R.id.rv_health_news, "field 'rvHealthNews'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvHealthNews = null;

    this.target = null;
  }
}
