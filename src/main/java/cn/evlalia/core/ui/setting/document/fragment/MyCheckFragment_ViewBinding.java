/*
 * Wires a MyCheckFragment to its inflated layout: the constructor looks up the four views by id
 * into the fragment's fields and routes clicks on the reload view to onReloadClick, and unbind
 * undoes both. A lookup throws if its view is missing or of another type.
 */
package cn.evlalia.core.ui.setting.document.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class MyCheckFragment_ViewBinding<T extends MyCheckFragment> implements Unbinder {
  protected T target;

  private View reloadView;

  public MyCheckFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLvDocumentItems = Utils.findRequiredViewAsType(source, R.id.lv_document_items, "field 'mLvDocumentItems'", ListView.class);
    target.mIvEmptyDataPic = Utils.findRequiredViewAsType(source, R.id.iv_empty_data_pic, "field 'mIvEmptyDataPic'", ImageView.class);
    target.mLlEmptyDataPage = Utils.findRequiredViewAsType(source, R.id.empty_data_page, "field 'mLlEmptyDataPage'", LinearLayout.class);
    target.mLlServerErrorPage = Utils.findRequiredViewAsType(source, R.id.server_error_page, "field 'mLlServerErrorPage'", LinearLayout.class);
    reloadView = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
    // The debouncing listener drops rapid repeat clicks, so a burst of taps starts one reload.
    reloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReloadClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so any second call fails here.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mLvDocumentItems = null;
    target.mIvEmptyDataPic = null;
    target.mLlEmptyDataPage = null;
    target.mLlServerErrorPage = null;


    // The listener holds the target, so it is detached before the references are dropped.
    reloadView.setOnClickListener(null);
    reloadView = null;

    this.target = null;
  }
}
