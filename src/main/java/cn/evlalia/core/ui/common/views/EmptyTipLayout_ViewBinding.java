/*
 * Wires and unwires the four tip views of an EmptyTipLayout. The constructor looks each view up in
 * source by id and assigns it to the target's field. unbind clears those fields and the target so
 * the binding lets go of them.
 */
package cn.evlalia.core.ui.common.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class EmptyTipLayout_ViewBinding<T extends EmptyTipLayout> implements Unbinder {
  protected T target;

  public EmptyTipLayout_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, so a layout
    // without these ids fails here at bind time.
    target.mIvTipImg = Utils.findRequiredViewAsType(source, R.id.iv_tip_img, "field 'mIvTipImg'", ImageView.class);
    target.mTvTipTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_title, "field 'mTvTipTitle'", TextView.class);
    target.mTvTipLittleTitle = Utils.findRequiredViewAsType(source, R.id.tv_tip_little_title, "field 'mTvTipLittleTitle'", TextView.class);
    target.mTvEmptyReload = Utils.findRequiredViewAsType(source, R.id.tv_empty_reload, "field 'mTvEmptyReload'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvTipImg = null;
    target.mTvTipTitle = null;
    target.mTvTipLittleTitle = null;
    target.mTvEmptyReload = null;

    this.target = null;
  }
}
