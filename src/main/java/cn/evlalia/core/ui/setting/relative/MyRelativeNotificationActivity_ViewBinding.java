/*
 * Binds the title bar and the three notification switches of MyRelativeNotificationActivity to its
 * fields, and unbind sets those fields to null again. None of these views gets a listener, so
 * unbind only clears fields.
 */
package cn.evlalia.core.ui.setting.relative;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

import com.suke.widget.SwitchButton;

public class MyRelativeNotificationActivity_ViewBinding<T extends MyRelativeNotificationActivity> implements Unbinder {
  protected T target;

  public MyRelativeNotificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mCbReviewNotify = Utils.findRequiredViewAsType(source, R.id.cb_review_notify, "field 'mCbReviewNotify'", SwitchButton.class);
    target.mCbMasNotify = Utils.findRequiredViewAsType(source, R.id.cb_mas_notify, "field 'mCbMasNotify'", SwitchButton.class);
    target.mCbPushplanNotify = Utils.findRequiredViewAsType(source, R.id.cb_pushplan_notify, "field 'mCbPushplanNotify'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mCbReviewNotify = null;
    target.mCbMasNotify = null;
    target.mCbPushplanNotify = null;

    this.target = null;
  }
}
