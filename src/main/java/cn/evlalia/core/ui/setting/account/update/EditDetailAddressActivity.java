/*
 * Lets the user edit a detail address that start() passes in, and returns the text to the caller
 * through setResult under the same "user_detail_address" extra key. initContentView fixes the
 * order: views are bound first, then initData and initView run, because both use bound fields. Two
 * save paths, the hidden title-bar "finish" button and the tv_save_address button, share the same
 * empty check and finishWithAddress. Back, from the title bar or the system, finishes with no
 * result set, so the caller receives RESULT_CANCELED.
 */
package cn.evlalia.core.ui.setting.account.update;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class EditDetailAddressActivity extends BaseActivity2 {


  @BindView(R.id.tl_title_view)
  TitleLayout mTlTitleView;

  @BindView(R.id.detail_addr)
  CursorEditText mCetDetailAddr;
  @BindView(R.id.tv_text_count)
  TextView mTvTextCount;
  private Unbinder unbinder;

  /**
   * requestCode comes back to the caller's onActivityResult, which reads the edited text from the
   * "user_detail_address" extra.
   */
  public static void start(Activity activity, int requestCode, String detailAddress) {
    Intent intent = new Intent(activity, EditDetailAddressActivity.class);
    intent.putExtra("user_detail_address", detailAddress);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void initContentView() {
    setContentView(R.layout.activity_edit_detail_address);
    // Must run before initData and initView, which dereference the bound fields. The Unbinder is
    // kept for onDestroy.
    unbinder = ButterKnife.bind(this);
    initCommon();
    initData();
    initView();
  }

  @Override
  protected void initData() {
    Intent intent = getIntent();
    String userName = intent.getStringExtra("user_detail_address");
    if (!TextUtils.isEmpty(userName)) {
      mCetDetailAddr.setText(userName);
    }
    // Puts the cursor at the end of any prefilled text, or at 0 when the field is empty.
    mCetDetailAddr.setSelection(mCetDetailAddr.getText().length());
  }

  @Override
  protected void initView() {
    mTlTitleView.setTitle(getString(R.string.user_detail_address));
    TextView rightTextView = mTlTitleView.getRightTextView();
    rightTextView.setText(getString(R.string.finish));
    // The title-bar button is hidden but still wired, so it follows the same empty check as
    // tv_save_address.
    rightTextView.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility((View) rightTextView, View.GONE);
    rightTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        String s = mCetDetailAddr.getText().toString();
        if (TextUtils.isEmpty(s)) {
          ToastUtils2.showToast(EditDetailAddressActivity.this, getString(R.string.user_input_detail_addr));
        } else {
          finishWithAddress(s);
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

    mCetDetailAddr.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Formats the current character count into the user_text_count string; for example, 12
        // typed characters fill the template with 12.
        mTvTextCount.setText(String.format(getString(R.string.user_text_count), s.length()));
      }
    });
  }

  @OnClick(R.id.tv_save_address)
  public void onSaveAddressClick() {
    String s = mCetDetailAddr.getText().toString();
    // Only an empty string is rejected. Whitespace-only text passes, because TextUtils.isEmpty
    // checks length alone.
    if (TextUtils.isEmpty(s)) {
      ToastUtils2.showToast(this, getString(R.string.user_input_detail_addr));
    } else {
      finishWithAddress(s);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // On each touch-down, ToastUtils2.isShouldHideInput decides from the focused view and the
    // event whether to hide the soft keyboard. Every event is still passed on to super.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (ToastUtils2.isShouldHideInput(v, ev)) {
        ToastUtils2.hideKeyboard(mContext, v.getWindowToken());
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onBackPressed() {
    // Finishing without setResult leaves the result as RESULT_CANCELED.
    finish();
  }

  /**
   * Returns the text as typed, under the same key that start() used for the input.
   */
  private void finishWithAddress(String trim) {
    Intent intent = new Intent();
    intent.putExtra("user_detail_address", trim);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  protected void initListeners() {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the bound views after the base teardown. A second call would throw from the
    // binding's unbind.
    unbinder.unbind();
  }
}
