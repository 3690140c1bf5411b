/*
 * Edits the user's name, prefilled from the "user_name" extra, and returns the entered text under
 * the same key with RESULT_OK. The hidden title-bar button and tv_save_name share one rule: empty
 * text shows a toast, and any other text finishes with the result. Back and the left title button
 * finish with no result, and iv_close clears the field.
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
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 修改用户姓名
 */
public class EditUserNameActivity extends BaseActivity2 {


  @BindView(R.id.tl_title_view)
  TitleLayout mTlTitleView;
  @BindView(R.id.cet_user_name)
  CursorEditText mCetUserName;
  private Unbinder unbinder;

  public EditUserNameActivity() {
  }


  @Override
  protected void initContentView() {
    setContentView(R.layout.activity_edit_username);
    // Binding must come before initData and initView, which both use the bound views.
    unbinder = ButterKnife.bind(this);
    initCommon();
    initData();
    initView();
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    String userName = intent.getStringExtra("user_name");
    if (!TextUtils.isEmpty(userName)) {
      mCetUserName.setText(userName);
    }
    // Places the cursor after the prefilled name, or at 0 when nothing was passed.
    mCetUserName.setSelection(mCetUserName.getText().length());
  }

  @Override
  protected void initView() {
    mTlTitleView.setTitle(getString(R.string.user_name));
    TextView rightTextView = mTlTitleView.getRightTextView();
    rightTextView.setText(getString(R.string.finish));
    // Hidden but still wired, so it applies the same empty check as tv_save_name.
    rightTextView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility((View) rightTextView, View.GONE);
    rightTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String s = mCetUserName.getText().toString();
        // Only empty text is refused. A name made only of spaces passes, since isEmpty checks
        // length alone.
        if (TextUtils.isEmpty(s)) {
          ToastUtils2.showToast(EditUserNameActivity.this, getString(R.string.user_name_empty_error));
        } else {
          finishWithUserName(s);
        }
      }
    });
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
    if (TextUtils.isEmpty(s)) {
      ToastUtils2.showToast(this, getString(R.string.user_name_empty_error));
    } else {
      finishWithUserName(s);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only touch-downs are checked for hiding the keyboard, and the event is always dispatched
    // afterwards.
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
    mCetUserName.setText("");
  }

  @Override
  public void onBackPressed() {
    // Ends without setResult, so the caller receives RESULT_CANCELED and no "user_name" extra.
    finish();
  }

  private void finishWithUserName(String userName) {
    Intent intent = new Intent();
    intent.putExtra("user_name", userName);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the bound fields after the base teardown; a second unbind would throw.
    unbinder.unbind();
  }
}
