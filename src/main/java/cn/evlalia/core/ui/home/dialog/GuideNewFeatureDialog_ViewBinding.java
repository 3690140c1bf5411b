/*
 * Routes debounced taps on tv_ok to GuideNewFeatureDialog.onViewClicked. unbind removes that
 * listener and may run only once.
 */
package cn.evlalia.core.ui.home.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class GuideNewFeatureDialog_ViewBinding<T extends GuideNewFeatureDialog> implements Unbinder {
  protected T target;

  private View viewOk;

  public GuideNewFeatureDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if tv_ok is missing from source; the quoted text names the method in that error.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onViewClicked'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewOk.setOnClickListener(null);
    viewOk = null;

    this.target = null;
  }
}
