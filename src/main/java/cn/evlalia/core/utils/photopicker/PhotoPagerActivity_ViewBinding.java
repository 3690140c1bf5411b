/*
 * Binds PhotoPagerActivity's title bar field by id when constructed and nulls it in unbind. A
 * missing or mistyped view fails at bind time, and a second unbind throws IllegalStateException
 * because target is already cleared.
 */
package cn.evlalia.core.utils.photopicker;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class PhotoPagerActivity_ViewBinding<T extends PhotoPagerActivity> implements Unbinder {
  protected T target;

  public PhotoPagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;

    this.target = null;
  }
}
