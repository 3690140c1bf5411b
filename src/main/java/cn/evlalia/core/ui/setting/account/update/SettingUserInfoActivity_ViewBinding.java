/*
 * Wires the views of SettingUserInfoActivity's layout into its fields and routes their clicks to
 * its handler methods, using Butter Knife's runtime helpers. The constructor looks up each view in
 * the given source by resource id, casts it to the field's type and stores it on the target. Views
 * that need a click handler are also kept in private fields here and given a debouncing listener
 * that forwards to onClick, onMarryViewClicked, onSexViewClicked or onViewClicked. unbind reverses
 * this: it clears the target's fields, detaches every listener it attached and drops its own
 * references, so it can run only once per binding.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.views.CircleImageView;
import cn.evlalia.core.ui.common.views.TitleLayout;

/**
 * Generic over the activity type so subclasses of SettingUserInfoActivity bind with the same code.
 * The target's fields are written directly, so they must be visible from this package rather than
 * private.
 */
public class SettingUserInfoActivity_ViewBinding<T extends SettingUserInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Each private View field holds a view that got a click listener, so unbind can detach it. For
   * views also stored on the target, this copy is still needed because unbind nulls the target's
   * fields before it removes the listeners.
   */
  private View viewEditPortrait;

  private View viewMarried;

  private View viewUnmarried;

  private View viewHasDead;

  private View viewBindWechat;

  private View viewEditGender;

  private View viewEditBirthday;

  private View viewEditAddress;

  private View viewEditNation;

  private View viewEditMarriage;

  private View viewEditEducation;

  private View viewEditHeight;

  private View viewEditWeight;

  private View viewEditWaistline;

  private View viewUserName;

  private View viewDetailAddress;

  private View viewQrCode;

  private View viewCardBank;

  private View viewMale;

  private View viewFemale;

  private View viewSave;

  /**
   * Must run after the activity's content view is in place, since source is searched for every id.
   * The first missing view or type mismatch stops the constructor with IllegalStateException, and
   * fields and listeners set before that point stay in place.
   */
  public SettingUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only to build the exception message; for example, if the
    // layout has no tl_title_view, the error names field 'mTlTitleView'.
    target.mTlTitleView = Utils.findRequiredViewAsType(source, R.id.tl_title_view, "field 'mTlTitleView'", TitleLayout.class);
    target.mCivUserPortrait = Utils.findRequiredViewAsType(source, R.id.civ_user_portrait, "field 'mCivUserPortrait'", CircleImageView.class);
    // Views that are both a field and a click source are fetched untyped first and then cast. This
    // lets the same View reference be stored on the target, kept here for unbind and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.ll_user_edit_portrait, "field 'mLlUserEditPortrait' and method 'onClick'");
    target.mLlUserEditPortrait = Utils.castView(view, R.id.ll_user_edit_portrait, "field 'mLlUserEditPortrait'", LinearLayout.class);
    viewEditPortrait = view;
    // DebouncingOnClickListener calls doClick only for a click that arrives while its shared
    // enabled flag is set, then clears the flag and posts its reset to the main thread. A second
    // tap landing before that reset, on this or any other debounced view, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The portrait row and most other rows funnel into the same onClick with the clicked view,
        // so that method has to branch on the view to know which row fired.
        target.onClick(v);
      }
    });
    // Plain display fields need no listener, so they are looked up and cast in one call and no
    // copy is kept in this class.
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mTvUserSex = Utils.findRequiredViewAsType(source, R.id.tv_user_gender, "field 'mTvUserSex'", TextView.class);
    target.mTvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'mTvUserPhone'", TextView.class);
    target.mTvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'mTvUserBirthday'", TextView.class);
    target.mTvUserAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_address, "field 'mTvUserAddress'", TextView.class);
    target.mTvDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_user_detail_address, "field 'mTvDetailAddress'", TextView.class);
    target.mTvUserNation = Utils.findRequiredViewAsType(source, R.id.tv_user_nation, "field 'mTvUserNation'", TextView.class);
    target.mTvUserMarriage = Utils.findRequiredViewAsType(source, R.id.tv_user_marriage, "field 'mTvUserMarriage'", TextView.class);
    target.mTvUserEducation = Utils.findRequiredViewAsType(source, R.id.tv_user_education, "field 'mTvUserEducation'", TextView.class);
    target.mTvUserHeight = Utils.findRequiredViewAsType(source, R.id.tv_user_height, "field 'mTvUserHeight'", TextView.class);
    target.mTvUserWeight = Utils.findRequiredViewAsType(source, R.id.tv_user_weight, "field 'mTvUserWeight'", TextView.class);
    target.mTvUserWaistline = Utils.findRequiredViewAsType(source, R.id.tv_user_waistline, "field 'mTvUserWaistline'", TextView.class);
    target.mTvUserHeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_user_height_unit, "field 'mTvUserHeightUnit'", TextView.class);
    target.mTvUserWeightUnit = Utils.findRequiredViewAsType(source, R.id.tv_user_weight_unit, "field 'mTvUserWeightUnit'", TextView.class);
    target.mTvUserWaistlineUnit = Utils.findRequiredViewAsType(source, R.id.tv_user_waistline_unit, "field 'mTvUserWaistlineUnit'", TextView.class);
    target.mTvUserBmi = Utils.findRequiredViewAsType(source, R.id.tv_user_bmi, "field 'mTvUserBmi'", TextView.class);
    target.ivMale = Utils.findRequiredViewAsType(source, R.id.iv_male, "field 'ivMale'", ImageView.class);
    target.tvMale = Utils.findRequiredViewAsType(source, R.id.tv_male, "field 'tvMale'", TextView.class);
    target.ivFemale = Utils.findRequiredViewAsType(source, R.id.iv_female, "field 'ivFemale'", ImageView.class);
    target.tvFemale = Utils.findRequiredViewAsType(source, R.id.tv_female, "field 'tvFemale'", TextView.class);
    target.ivMarried = Utils.findRequiredViewAsType(source, R.id.iv_married, "field 'ivMarried'", ImageView.class);
    target.tvMarried = Utils.findRequiredViewAsType(source, R.id.tv_married, "field 'tvMarried'", TextView.class);
    // The three marriage-status rows all call onMarryViewClicked with the clicked view, so the
    // handler has to tell them apart by the view, for instance by its id.
    view = Utils.findRequiredView(source, R.id.rl_married, "field 'rlMarried' and method 'onMarryViewClicked'");
    target.rlMarried = Utils.castView(view, R.id.rl_married, "field 'rlMarried'", RelativeLayout.class);
    viewMarried = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarryViewClicked(v);
      }
    });
    target.ivUnmarried = Utils.findRequiredViewAsType(source, R.id.iv_unmarried, "field 'ivUnmarried'", ImageView.class);
    target.tvUnmarried = Utils.findRequiredViewAsType(source, R.id.tv_unmarried, "field 'tvUnmarried'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_unmarried, "field 'rlUnmarried' and method 'onMarryViewClicked'");
    target.rlUnmarried = Utils.castView(view, R.id.rl_unmarried, "field 'rlUnmarried'", RelativeLayout.class);
    viewUnmarried = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarryViewClicked(v);
      }
    });
    target.ivHasDead = Utils.findRequiredViewAsType(source, R.id.iv_has_dead, "field 'ivHasDead'", ImageView.class);
    target.tvHasDead = Utils.findRequiredViewAsType(source, R.id.tv_has_dead, "field 'tvHasDead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_has_dead, "field 'rlHasDead' and method 'onMarryViewClicked'");
    target.rlHasDead = Utils.castView(view, R.id.rl_has_dead, "field 'rlHasDead'", RelativeLayout.class);
    viewHasDead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarryViewClicked(v);
      }
    });
    // The cast here only checks for TextView, so any TextView subclass placed at et_user_bank_code
    // passes, and the target receives it typed as a TextView.
    target.et_user_bank_code = Utils.findRequiredViewAsType(source, R.id.et_user_bank_code, "field 'et_user_bank_code'", TextView.class);
    target.tv_user_card_bank = Utils.findRequiredViewAsType(source, R.id.tv_user_card_bank, "field 'tv_user_card_bank'", TextView.class);
    // This one is checked as EditText, so a plain TextView at et_user_id_card would fail binding
    // with IllegalStateException.
    target.et_user_id_card = Utils.findRequiredViewAsType(source, R.id.et_user_id_card, "field 'et_user_id_card'", EditText.class);
    target.tv_user_wechat = Utils.findRequiredViewAsType(source, R.id.tv_user_wechat, "field 'tv_user_wechat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_bind_wechat, "field 'll_user_bind_wechat' and method 'onClick'");
    target.ll_user_bind_wechat = Utils.castView(view, R.id.ll_user_bind_wechat, "field 'll_user_bind_wechat'", LinearLayout.class);
    viewBindWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views carry only a click handler, so the description names just the method
    // and the target gets no field. The private field is the only reference this class keeps.
    view = Utils.findRequiredView(source, R.id.ll_user_edit_gender, "method 'onClick'");
    viewEditGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_birthday, "method 'onClick'");
    viewEditBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_address, "method 'onClick'");
    viewEditAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_nation, "method 'onClick'");
    viewEditNation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_marriage, "method 'onClick'");
    viewEditMarriage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_education, "method 'onClick'");
    viewEditEducation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_height, "method 'onClick'");
    viewEditHeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_weight, "method 'onClick'");
    viewEditWeight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_edit_waistline, "method 'onClick'");
    viewEditWaistline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_name, "method 'onClick'");
    viewUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_detail_address, "method 'onClick'");
    viewDetailAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The QR code row is a RelativeLayout id in the layout but is bound untyped, so its actual
    // class is never checked.
    view = Utils.findRequiredView(source, R.id.rl_user_qr_code, "method 'onClick'");
    viewQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_card_bank, "method 'onClick'");
    viewCardBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The male and female rows share onSexViewClicked and pass the clicked view, the same way the
    // marriage rows do.
    view = Utils.findRequiredView(source, R.id.rl_male, "method 'onSexViewClicked'");
    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_female, "method 'onSexViewClicked'");
    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSexViewClicked(v);
      }
    });
    // tv_save routes to onViewClicked with no argument, so that handler cannot learn which view
    // fired; it can rely on this only while tv_save is its single source.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Clears references so the activity and its views can be collected once the screen is gone. Call
   * it after the views are no longer needed, for example when the activity is destroyed, and only
   * once.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of running on cleared fields and calling
    // setOnClickListener on null private fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only fields this binding set on the target are cleared; views used only for clicks were
    // never stored there.
    target.mTlTitleView = null;
    target.mCivUserPortrait = null;
    target.mLlUserEditPortrait = null;
    target.mEtUserName = null;
    target.mTvUserSex = null;
    target.mTvUserPhone = null;
    target.mTvUserBirthday = null;
    target.mTvUserAddress = null;
    target.mTvDetailAddress = null;
    target.mTvUserNation = null;
    target.mTvUserMarriage = null;
    target.mTvUserEducation = null;
    target.mTvUserHeight = null;
    target.mTvUserWeight = null;
    target.mTvUserWaistline = null;
    target.mTvUserHeightUnit = null;
    target.mTvUserWeightUnit = null;
    target.mTvUserWaistlineUnit = null;
    target.mTvUserBmi = null;
    target.ivMale = null;
    target.tvMale = null;
    target.ivFemale = null;
    target.tvFemale = null;
    target.ivMarried = null;
    target.tvMarried = null;
    target.rlMarried = null;
    target.ivUnmarried = null;
    target.tvUnmarried = null;
    target.rlUnmarried = null;
    target.ivHasDead = null;
    target.tvHasDead = null;
    target.rlHasDead = null;
    target.et_user_bank_code = null;
    target.tv_user_card_bank = null;
    target.et_user_id_card = null;
    target.tv_user_wechat = null;
    target.ll_user_bind_wechat = null;

    // Setting the listener to null drops the anonymous listener, which holds a reference to the
    // target; the private field is cleared right after.
    viewEditPortrait.setOnClickListener(null);
    viewEditPortrait = null;
    viewMarried.setOnClickListener(null);
    viewMarried = null;
    viewUnmarried.setOnClickListener(null);
    viewUnmarried = null;
    viewHasDead.setOnClickListener(null);
    viewHasDead = null;
    viewBindWechat.setOnClickListener(null);
    viewBindWechat = null;
    viewEditGender.setOnClickListener(null);
    viewEditGender = null;
    viewEditBirthday.setOnClickListener(null);
    viewEditBirthday = null;
    viewEditAddress.setOnClickListener(null);
    viewEditAddress = null;
    viewEditNation.setOnClickListener(null);
    viewEditNation = null;
    viewEditMarriage.setOnClickListener(null);
    viewEditMarriage = null;
    viewEditEducation.setOnClickListener(null);
    viewEditEducation = null;
    viewEditHeight.setOnClickListener(null);
    viewEditHeight = null;
    viewEditWeight.setOnClickListener(null);
    viewEditWeight = null;
    viewEditWaistline.setOnClickListener(null);
    viewEditWaistline = null;
    viewUserName.setOnClickListener(null);
    viewUserName = null;
    viewDetailAddress.setOnClickListener(null);
    viewDetailAddress = null;
    viewQrCode.setOnClickListener(null);
    viewQrCode = null;
    viewCardBank.setOnClickListener(null);
    viewCardBank = null;
    viewMale.setOnClickListener(null);
    viewMale = null;
    viewFemale.setOnClickListener(null);
    viewFemale = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    // Cleared last, after every listener has been removed, so the null check at the top marks a
    // finished unbind.
    this.target = null;
  }
}
