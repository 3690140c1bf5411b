/*
 * Connects DocumentOperateActivity's four view fields to views in the given root and routes clicks
 * on the delete-all view to onDeleteAllClick; unbind undoes both and may run only once.
 */
package cn.evlalia.core.ui.setting.document.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class DocumentOperateActivity_ViewBinding<T extends DocumentOperateActivity> implements Unbinder {
  protected T target;

  private View deleteAllView;

  public DocumentOperateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup is the required variant, with a description naming the field, so a layout that
    // lacks one of these ids fails at bind time.
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mTvOperateLabel = Utils.findRequiredViewAsType(source, R.id.tv_operate_label, "field 'mTvOperateLabel'", TextView.class);
    target.mRvOperatePic = Utils.findRequiredViewAsType(source, R.id.rv_operate_pic, "field 'mRvOperatePic'", RecyclerView.class);
    deleteAllView = Utils
        .findRequiredView(source, R.id.tv_operate_delete_all, "field 'mTvOperateDeleteAll' and method 'onDeleteAllClick'");
    target.mTvOperateDeleteAll = Utils
        .castView(deleteAllView, R.id.tv_operate_delete_all, "field 'mTvOperateDeleteAll'", TextView.class);
    ((View) deleteAllView).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onDeleteAllClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mTvOperateLabel = null;
    target.mRvOperatePic = null;
    target.mTvOperateDeleteAll = null;

    // The listener is removed so the view no longer holds a reference back to the activity.
    deleteAllView.setOnClickListener(null);
    deleteAllView = null;

    this.target = null;
  }
}
