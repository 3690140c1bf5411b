/*
 * Connects TalkDoctorFragment's annotated fields to views found in a layout and routes clicks on
 * the voice, menu and send views to onViewClicked. The constructor looks up each view by id,
 * failing if one is missing or has the wrong type, and stores it in the fragment's fields. It then
 * attaches debounced click listeners to the three clickable views. unbind reverses all of this and
 * may be called only once.
 */
package cn.evlalia.core.ui.im.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;

public class TalkDoctorFragment_ViewBinding<T extends TalkDoctorFragment> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can detach their click listeners after the fragment's own fields have been
   * cleared.
   */
  private View viewIvVoice;

  private View viewIvMenu;

  private View viewTvSend;

  public TalkDoctorFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.etChatInput = Utils.findRequiredViewAsType(source, R.id.et_chat_input, "field 'etChatInput'", EditText.class);
    target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
    target.llMenuContainer = Utils.findRequiredViewAsType(source, R.id.ll_menu_container, "field 'llMenuContainer'", LinearLayout.class);
    viewIvVoice = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(viewIvVoice, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
    // DebouncingOnClickListener suppresses clicks arriving in quick succession, so a fast double
    // tap on send does not normally call onViewClicked twice.
    viewIvVoice.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    viewIvMenu = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onViewClicked'");
    target.ivMenu = Utils.castView(viewIvMenu, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    viewIvMenu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_message, "field 'rvMessage'", RecyclerView.class);
    viewTvSend = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = Utils.castView(viewTvSend, R.id.tv_send, "field 'tvSend'", TextView.class);
    viewTvSend.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etChatInput = null;
    target.rvMenu = null;
    target.llMenuContainer = null;
    target.ivVoice = null;
    target.ivMenu = null;
    target.rvMessage = null;
    target.tvSend = null;

    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewTvSend.setOnClickListener(null);
    viewTvSend = null;

    this.target = null;
  }
}
