/*
 * Lets a user reset a forgotten password by phone number. One button requests a verification code
 * for the entered phone and starts a once-per-second countdown that keeps that button disabled.
 * The other button validates all four fields and posts the new password. The countdown field and
 * its Handler are shared state: a click starts a new countdown only when the counter is back at
 * 60, and the Handler resets it to 60 on reaching zero. validateInputs stores the phone, code and
 * password fields that the submit method then reads, so validation must run first.
 */
package cn.evlalia.core.ui.setting.login.check;

import okhttp3.MediaType;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.database.account.AccountUtil;
import cn.evlalia.core.model.event.CloseAllEvent;
import cn.evlalia.core.model.event.LogoutEvent;
import cn.evlalia.core.model.bean.ResetPasswordBean;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.ui.common.base.TitleActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.http.callback.ResponseCallback;
import cn.evlalia.core.utils.http.request.BodyRequest;
import cn.evlalia.core.utils.http.request.JsonPostRequest;
import cn.evlalia.core.utils.http.request.RequestExecutor;
import cn.evlalia.core.utils.validate.InputValidator;
import cn.evlalia.core.utils.layout.LayoutUtil;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class CheckRegainPwdActivity extends TitleActivity implements View.OnClickListener {

    private ImageView logoImage;
    private TextView setPwdAgainButton;
    private TextView getCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;

    private String phone;
    private String identifyingCode;
    private String password;
    private String confirmPassword;
    /**
     * Seconds left before another code may be requested. The value 60 means no countdown is
     * running, and onClick checks for exactly that value before sending a code.
     */
    private int countdown = 60;
    /**
     * Each message decrements the counter and, while it is still above zero, schedules the next
     * message one second later. Starting from 60, the label shows 59 down to 1, and the button is
     * re-enabled about 60 seconds after the first message. Messages run on the thread whose Looper
     * the Handler captured when it was built.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;

            // At zero the button is restored and the counter reset to 60, so the next click can
            // start a new countdown. No further message is scheduled, so the loop stops here.
            if (countdown <= 0) {
                getCodeButton.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getCodeButton.setAlpha(1F);
                } else {
                    getCodeButton.setAlpha(1);
                }
                countdown = 60;
                getCodeButton.setText(getString(R.string.click_resend_identifying_code));
            } else {
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                getCodeButton.setText(countdown + getString(R.string.tv_resend_identifying_code));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_check_again_pwd);

        setPwdAgainButton = (TextView) findViewById(R.id.tv_set_pwd_again);
        getCodeButton = (TextView) findViewById(R.id.tv_get_identifying_code);
        phoneInput = (EditText) findViewById(R.id.et_telephone_content);
        // The phone and code fields both get a phone keypad.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput = (EditText) findViewById(R.id.et_identify_code_content);
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        pwdInput = (EditText) findViewById(R.id.et_pwd_content);
        confirmPwdInput = (EditText) findViewById(R.id.et_pwd_content_confirm);
        logoImage = (ImageView) findViewById(R.id.iv_icon_logo);
        logoImage.setLayoutParams(LayoutUtil.createLayoutParams(XZLApplication.getContext(), 160));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Both password fields mask their text.
        pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void initEvents() {
        setPwdAgainButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_identifying_code:
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    showToast(getString(R.string.et_telephone_default));
                } else {
                    // Clicks are ignored while a countdown is running. Otherwise the button is
                    // disabled and dimmed to half opacity until the Handler restores it.
                    if (countdown == 60) {
                        getCodeButton.setEnabled(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            getCodeButton.setAlpha(0.5F);
                        } else {
                            getCodeButton.setAlpha(0.5F);
                        }
                        // The first message is sent with no delay, so the counter drops to 59 and
                        // the label changes at once, before the code request returns.
                        countdownHandler.sendEmptyMessage(0);
                        // Only emptiness is checked on this path; InputValidator.isPhoneNumber
                        // runs only during submit validation.
                        sendIdentifyingCode();
                    }
                }
                break;
            case R.id.tv_set_pwd_again:
                // Submits only when every field passed validation. validateInputs also stores the
                // values the submit step reads.
                if (validateInputs()) {
                    initScreenParams();
                }
                break;
        }
    }

    /**
     * 提交重置密码请求
     */
    private void initScreenParams() {
        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put("Authorization", "bearer " + AccountUtil.getAccessToken(this));
        // The JSON body carries the phone as username, the new password and the verification code,
        // all captured by validateInputs just before.
        ResetPasswordBean bean = new ResetPasswordBean();
        bean.setUsername(phone);
        bean.setPassword(password);
        bean.setVcode(identifyingCode);
        String beanStr = new Gson().toJson(bean);

        BodyRequest request = new BodyRequest(ApiUrls.RESET_PASSWORD, null, null, beanStr, MediaType.parse("application/json;charset=UTF-8"));
        new RequestExecutor(request).execute(new ResponseCallback(this) {
            @Override
            public void onHttpSuccess(String response, int id) {

                // On success the screen closes; failures are handled inside ResponseCallback.
                finish();
            }
        });
    }

    private void sendIdentifyingCode() {
        // Reads the phone straight from the input, because the phone field is only filled by
        // validateInputs.
        String phone = phoneInput.getText().toString();
        Map<String, String> parms = new HashMap<>();
        parms.put("username", phone);
        String bodyJson = new Gson().toJson(parms);


        //获取验证码
        JsonPostRequest request = new JsonPostRequest(ApiUrls.VERIFY_CODE, null, null, bodyJson, MediaType.parse("application/json; charset=utf-8"));
        new RequestExecutor(request).execute(new ResponseCallback(this) {
            @Override
            public void onHttpSuccess(String response, int id) {
                ToastUtils.show(CheckRegainPwdActivity.this.context, R.string.identifying_code_get_success);
            }

        });
    }

    /**
     * Checks the fields in order: phone, code, password, then confirmation. It stops at the first
     * field that fails, shows a toast and returns false. For example, an empty phone gives one
     * toast and false, and the code and password fields are not read. For the confirmation, the
     * character check and the equality check both run, so two toasts can appear.
     */
    private boolean validateInputs() {
        boolean call_back = true;
        phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            call_back = false;
            showToast(getString(R.string.et_telephone_default));
        } else if (!InputValidator.isPhoneNumber(phone)) {
            call_back = false;
            showToast(getString(R.string.phone_format_error));
        } else {
            identifyingCode = codeInput.getText().toString();

            if (identifyingCode == null || identifyingCode.equals("")) {
                call_back = false;
                showToast(getString(R.string.identifying_code_default));
            } else {
                password = pwdInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    call_back = false;
                    showToast(getString(R.string.input_pwd));
                } else {
                    if (!InputValidator.isPasswordLengthValid(password)) {
                        call_back = false;
                        showToast(getString(R.string.input_pwd_6_16_length));
                    } else if (!InputValidator.isPasswordCharsValid(password)) {
                        call_back = false;
                        showToast(getString(R.string.input_pwd_a_z_0_9));
                    } else {
                        confirmPassword = confirmPwdInput.getText().toString();

                        if (TextUtils.isEmpty(confirmPassword)) {
                            call_back = false;
                            showToast(getString(R.string.confirm_pwd_default_prompt));
                        } else {
                            if (!InputValidator.isPasswordLengthValid(confirmPassword)) {
                                call_back = false;
                                // The message includes the actual length. For example, a
                                // 4-character confirmation shows the length prefix, then 4, a
                                // comma, and the length rule text.
                                showToast(getString(R.string.input_pwd_length_is) + confirmPassword.length() + "," + getString(R.string.input_pwd_6_16_length));
                            } else {
                                if (!InputValidator.isPasswordCharsValid(confirmPassword)) {
                                    call_back = false;
                                    showToast(getString(R.string.input_pwd_a_z_0_9));
                                }
                                if (!password.equals(confirmPassword)) {
                                    call_back = false;
                                    showToast(getString(R.string.confirm_pwd_difference));
                                }
                            }
                        }
                    }
                }
            }
        }
        return call_back;
    }


    @Subscribe
    public void onEventMainThread(LogoutEvent event) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Subscribe
    public void onEventMainThread(CloseAllEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so the Handler stops updating the button once the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
