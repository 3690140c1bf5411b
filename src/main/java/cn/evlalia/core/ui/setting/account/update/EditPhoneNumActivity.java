/*
 * Edits the user's phone number on the shared username layout, prefilled from the "user_phone"
 * extra, and returns it under the same key with RESULT_OK. Both save paths, the hidden title-bar
 * button and tv_save_name, accept the text only when StringUtils.isPhoneNumber passes; otherwise
 * they show a format-error toast. Back and the title-bar left button finish without a result, and
 * iv_close empties the field.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.custom_edittext.CursorEditText;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 修改用户电话
 */
public class EditPhoneNumActivity extends BaseActivity2 {


  @BindView(R.id.tl_title_view)
  TitleLayout mTlTitleView;
  @BindView(R.id.cet_user_name)
  CursorEditText mCetUserName;
  private Unbinder unbinder;

  public EditPhoneNumActivity() {
  }


  @Override
  protected void initContentView() {
    // Reuses the username layout. The field keeps its cet_user_name id, and initView replaces its
    // hint with a phone prompt.
    setContentView(R.layout.activity_edit_username);
    // Binding comes first because initData and initView use the bound fields.
    unbinder = ButterKnife.bind(this);
    initCommon();
    initData();
    initView();
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    String userName = intent.getStringExtra("user_phone");
    if (!TextUtils.isEmpty(userName)) {
      mCetUserName.setText(userName);
    }
    // Moves the cursor to the end of the prefilled number, or to position 0 if there is none.
    mCetUserName.setSelection(mCetUserName.getText().length());
  }

  @Override
  protected void initView() {
    mTlTitleView.setTitle(getString(R.string.user_phone));
    TextView rightTextView = mTlTitleView.getRightTextView();
    rightTextView.setText(getString(R.string.finish));
    rightTextView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility((View) rightTextView, View.GONE);
    rightTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String s = mCetUserName.getText().toString();
        // Empty input is not checked separately; it goes to isPhoneNumber like any other text.
        if (!StringUtils.isPhoneNumber(s)) {
          ToastUtils2.showToast(mContext, R.string.register_phone_format_error);
        }else {
          finishWithPhone(s);
        }
      }
    });
    mCetUserName.setHint(getResources().getString(R.string.login_input_phone_num));
    mTlTitleView.setLeftClickListener(new TitleLayout.LeftClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        onBackPressed();
      }
    });
  }

  @OnClick(R.id.tv_save_name)
  public void onClick() {
    String s = mCetUserName.getText().toString();
    if (!StringUtils.isPhoneNumber(s)) {
      ToastUtils2.showToast(mContext, R.string.register_phone_format_error);
    }else {
      finishWithPhone(s);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Same keyboard check as the other edit screens: only touch-downs are examined, and every
    // event still reaches super.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (ToastUtils2.isShouldHideInput(v, ev)) {
        ToastUtils2.hideKeyboard(mContext, v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @OnClick(R.id.iv_close)
  public void clearUserName() {
    // Clearing does not trigger validation; the empty field is checked only on save.
    mCetUserName.setText("");
  }

  @Override
  public void onBackPressed() {
    // No setResult is called here, so the caller receives RESULT_CANCELED.
    finish();
  }

  private void finishWithPhone(String userName) {
    Intent intent = new Intent();
    intent.putExtra("user_phone", userName);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinds after super.onDestroy. A second call would throw.
    unbinder.unbind();
  }
}
