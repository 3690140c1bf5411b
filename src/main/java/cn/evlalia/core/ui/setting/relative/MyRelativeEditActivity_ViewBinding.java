/*
 * Connects the views of the relative edit screen to MyRelativeEditActivity and forwards their
 * clicks to its handler methods. The constructor looks up every view by id in the given source
 * view, stores it in the activity's fields, and attaches a debounced click listener wherever the
 * activity has a handler. Views that receive a listener are also kept in this object's private
 * fields, so that unbind can later remove each listener. The activity's view fields are usable
 * only between construction and unbind, and unbind may be called only once.
 */
package cn.evlalia.core.ui.setting.relative;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.TitleLayout;

/**
 * T is bounded by MyRelativeEditActivity, so the activity or any subclass of it binds through this
 * same code.
 */
public class MyRelativeEditActivity_ViewBinding<T extends MyRelativeEditActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; a null value is how unbind detects
   * that it has already run.
   */
  protected T target;

  /**
   * This and the other private View fields hold only views that received a click listener, so
   * unbind can detach each one.
   */
  private View viewRelativeName;

  private View viewRelativePhone;

  private View viewSaveRelative;

  private View viewRelativeAvatar;

  private View viewRelativeRelationship;

  private View viewRelativeGender;

  private View viewRelativeBirthday;

  private View viewSpouse;

  private View viewChild;

  private View viewOther;

  /**
   * Each required lookup throws if the id is missing from source or if the view is not of the
   * requested type; the quoted text names the field or method for that error message.
   */
  public MyRelativeEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mCivRelativeAvatar = Utils.findRequiredViewAsType(source, R.id.civ_relative_avatar, "field 'mCivRelativeAvatar'", CircleImageView.class);
    View view;
    // The name EditText is both stored in a field and made clickable, so one lookup is cast for
    // the field and the same view also receives the listener.
    view = Utils.findRequiredView(source, R.id.et_relative_name, "field 'mRelativeName' and method 'onRelativeNameClick'");
    target.mRelativeName = Utils.castView(view, R.id.et_relative_name, "field 'mRelativeName'", EditText.class);
    viewRelativeName = view;
    // The debounced listener drops a second click that arrives before the main thread's next turn,
    // so a fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelativeNameClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_relative_phone, "field 'mEtRelativePhone' and method 'onRelativePhoneClick'");
    target.mEtRelativePhone = Utils.castView(view, R.id.et_relative_phone, "field 'mEtRelativePhone'", EditText.class);
    viewRelativePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelativePhoneClick();
      }
    });
    target.mTvRelativeGender = Utils.findRequiredViewAsType(source, R.id.tv_relative_gender, "field 'mTvRelativeGender'", TextView.class);
    target.mTvRelativeBirthday = Utils.findRequiredViewAsType(source, R.id.tv_relative_birthday, "field 'mTvRelativeBirthday'", TextView.class);
    target.ivSpouse = Utils.findRequiredViewAsType(source, R.id.iv_spouse, "field 'ivSpouse'", ImageView.class);
    target.tvSpouse = Utils.findRequiredViewAsType(source, R.id.tv_spouse, "field 'tvSpouse'", TextView.class);
    target.ivChild = Utils.findRequiredViewAsType(source, R.id.iv_child, "field 'ivChild'", ImageView.class);
    target.tvChild = Utils.findRequiredViewAsType(source, R.id.tv_child, "field 'tvChild'", TextView.class);
    target.ivOther = Utils.findRequiredViewAsType(source, R.id.iv_other, "field 'ivOther'", ImageView.class);
    target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
    // The save button and the row views below get only a listener and no field in the activity, so
    // the activity can react to them but cannot reach them directly.
    view = Utils.findRequiredView(source, R.id.tv_save_relative, "method 'onSaveClick'");
    viewSaveRelative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_relative_avatar, "method 'onRelativeAvatarClick'");
    viewRelativeAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelativeAvatarClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_relative_relationship, "method 'onRelativeRelationshipClick'");
    viewRelativeRelationship = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelativeRelationshipClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_relative_gender, "method 'onRelativeGenderClick'");
    viewRelativeGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelativeGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_relative_birthday, "method 'onRelativeBirthdayClick'");
    viewRelativeBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRelativeBirthdayClick();
      }
    });
    // The spouse, child and other rows all call the single onViewClicked handler and pass the
    // clicked view, so the activity has to tell the three apart by the view's id.
    view = Utils.findRequiredView(source, R.id.rl_spouse, "method 'onViewClicked'");
    viewSpouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_child, "method 'onViewClicked'");
    viewChild = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rv_other, "method 'onViewClicked'");
    viewOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields stops it from holding the views after unbind.
    target.mTlTitleView = null;
    target.mCivRelativeAvatar = null;
    target.mRelativeName = null;
    target.mEtRelativePhone = null;
    target.mTvRelativeGender = null;
    target.mTvRelativeBirthday = null;
    target.ivSpouse = null;
    target.tvSpouse = null;
    target.ivChild = null;
    target.tvChild = null;
    target.ivOther = null;
    target.tvOther = null;

    // Each listener is detached before its reference is dropped, because once the field is null
    // that view can no longer be reached from here.
    viewRelativeName.setOnClickListener(null);
    viewRelativeName = null;
    viewRelativePhone.setOnClickListener(null);
    viewRelativePhone = null;
    viewSaveRelative.setOnClickListener(null);
    viewSaveRelative = null;
    viewRelativeAvatar.setOnClickListener(null);
    viewRelativeAvatar = null;
    viewRelativeRelationship.setOnClickListener(null);
    viewRelativeRelationship = null;
    viewRelativeGender.setOnClickListener(null);
    viewRelativeGender = null;
    viewRelativeBirthday.setOnClickListener(null);
    viewRelativeBirthday = null;
    viewSpouse.setOnClickListener(null);
    viewSpouse = null;
    viewChild.setOnClickListener(null);
    viewChild = null;
    viewOther.setOnClickListener(null);
    viewOther = null;

    // Clearing target last makes the check at the top of unbind trip on any later call.
    this.target = null;
  }
}
