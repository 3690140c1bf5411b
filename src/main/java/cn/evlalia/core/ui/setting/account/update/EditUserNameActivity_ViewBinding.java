/*
 * Binds the title bar and name field into the activity and attaches debounced click listeners:
 * tv_save_name routes to onClick and iv_close to clearUserName. unbind clears both fields,
 * detaches both listeners and forgets the views. Once the target is null, any further unbind
 * throws IllegalStateException.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.custom_edittext.CursorEditText;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class EditUserNameActivity_ViewBinding<T extends EditUserNameActivity> implements Unbinder {
  protected T target;

  private View saveNameView;
  private View closeView;

  public EditUserNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mCetUserName = Utils.findRequiredViewAsType(source, R.id.cet_user_name, "field 'mCetUserName'", CursorEditText.class);
    // The view is held in a field only so that unbind can later remove the listener set on it.
    saveNameView = Utils.findRequiredView(source, R.id.tv_save_name, "method 'onClick'");
    saveNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    closeView = Utils.findRequiredView(source, R.id.iv_close, "method 'clearUserName'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearUserName();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mCetUserName = null;

    // Removing the listeners first stops the views from keeping the activity reachable through the
    // captured target.
    saveNameView.setOnClickListener(null);
    saveNameView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}
