/*
 * Connects MyCheckActivity's indicator and pager fields to views in the given root and sends
 * debounced clicks on the back view to onTitleBack; the back view is kept only so unbind can
 * detach its listener.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MyCheckActivity_ViewBinding<T extends MyCheckActivity> implements Unbinder {
  protected T target;

  private View titleBackView;

  public MyCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mVpiDocumentTitle = Utils.findRequiredViewAsType(source, R.id.vpi_document_title, "field 'mVpiDocumentTitle'", MagicIndicator.class);
    target.mVpDocumentPage = Utils.findRequiredViewAsType(source, R.id.vp_document_page, "field 'mVpDocumentPage'", ViewPager.class);
    // The back view has no field in the activity; it is looked up only to attach the click
    // handler.
    titleBackView = Utils.findRequiredView(source, R.id.fl_title_back, "method 'onTitleBack'");
    ((View) titleBackView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onTitleBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mVpiDocumentTitle = null;
    target.mVpDocumentPage = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;

    this.target = null;
  }
}
