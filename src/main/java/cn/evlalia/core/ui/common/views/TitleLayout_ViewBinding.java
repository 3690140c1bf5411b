/*
 * Implements ButterKnife's Unbinder for TitleLayout. The constructor looks up each bound child in
 * the source view by id and assigns it to the target's fields. unbind clears those fields again.
 */
package cn.evlalia.core.ui.common.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class TitleLayout_ViewBinding<T extends TitleLayout> implements Unbinder {
  protected T target;

  public TitleLayout_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error message.
    target.mTvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTvTitleText'", TextView.class);
    target.mIvTitleRight = Utils.findRequiredViewAsType(source, R.id.iv_title_right, "field 'mIvTitleRight'", ImageView.class);
    target.mTvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'mTvTitleRight'", TextView.class);
    target.mRlTitleRight = Utils.findRequiredViewAsType(source, R.id.rl_title_right, "field 'mRlTitleRight'", RelativeLayout.class);
    target.mIvTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_title_left, "field 'mIvTitleLeft'", ImageView.class);
    target.mRlTitleLeft = Utils.findRequiredViewAsType(source, R.id.rl_title_left, "field 'mRlTitleLeft'", RelativeLayout.class);
    target.mTvTitleLeft = Utils.findRequiredViewAsType(source, R.id.tv_title_left, "field 'mTvTitleLeft'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a later unbind call hit the check above.
    this.target = null;

    target.mTvTitleText = null;
    target.mIvTitleRight = null;
    target.mTvTitleRight = null;
    target.mRlTitleRight = null;
    target.mIvTitleLeft = null;
    target.mRlTitleLeft = null;
    target.mTvTitleLeft = null;
  }
}
