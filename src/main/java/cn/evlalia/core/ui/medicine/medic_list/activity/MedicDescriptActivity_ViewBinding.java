/*
 * Connects the activity's annotated view fields and click methods to views in its inflated layout,
 * and undoes that connection on unbind. The constructor looks up each required view by id, casts
 * it to the field's type, and attaches debounced click listeners that call onTitleReloadClick and
 * onReloadClick. unbind clears the fields and listeners and may be called only once.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

public class MedicDescriptActivity_ViewBinding<T extends MedicDescriptActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listeners; the reload view has no field of its own in the
   * activity.
   */
  private View titleView;

  private View reloadView;

  public MedicDescriptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, so a missing or wrongly typed view fails
    // with a message that points at them.
    view = Utils.findRequiredView(source, R.id.tl_title_view, "field 'mTlTitleView' and method 'onTitleReloadClick'");
    target.mTlTitleView = Utils.castView(view, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleReloadClick();
      }
    });
    target.mWvWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_view, "field 'mWvWebView'", BridgeWebView.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    target.mEmptyTipLayout = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mEmptyTipLayout'", EmptyTipLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mWvWebView = null;
    target.mLlServerErrorPage = null;
    target.mEmptyTipLayout = null;

    titleView.setOnClickListener(null);
    titleView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
