/*
 * Resolves the title bar, the address field and the counter text view from the layout into the
 * activity's fields. It also attaches a debounced click listener to tv_save_address that calls
 * onSaveAddressClick. unbind reverses this: it nulls the three fields, detaches the listener,
 * drops the view reference, and throws IllegalStateException if the bindings were already cleared.
 * target is final because the anonymous listener captures it.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.custom_edittext.CursorEditText;
import cn.evlalia.core.ui.common.views.TitleLayout;

public class EditDetailAddressActivity_ViewBinding<T extends EditDetailAddressActivity> implements Unbinder {
  protected T target;

  private View saveAddressView;

  public EditDetailAddressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mCetDetailAddr = Utils.findRequiredViewAsType(source, R.id.detail_addr, "field 'mCetDetailAddr'", CursorEditText.class);
    target.mTvTextCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'mTvTextCount'", TextView.class);
    // The save view is kept in a field so that unbind can remove its listener.
    saveAddressView = Utils.findRequiredView(source, R.id.tv_save_address, "method 'onSaveAddressClick'");
    saveAddressView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveAddressClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTlTitleView = null;
    target.mCetDetailAddr = null;
    target.mTvTextCount = null;

    saveAddressView.setOnClickListener(null);
    saveAddressView = null;

    this.target = null;
  }
}
