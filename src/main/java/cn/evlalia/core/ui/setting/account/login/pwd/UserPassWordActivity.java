/*
 * Collects a new password after the phone number and verification code have been confirmed, then
 * either registers and logs in or resets the password, depending on the mode extra. For
 * registration, registerUser posts the account, and on success loginUser requests a token with the
 * same credentials. A valid token response saves the credentials, clears the local database,
 * stores the session, may start cloud sync, and then uploadDeviceInfo opens the home screen. For
 * reset, resetPassword sends a PUT, posts CloseEvent3, opens LoginActivity and finishes.
 * checkPassword fills the shared field pwdText before either request is sent, and telep and
 * identCode come unchanged from the launching intent.
 */
package cn.evlalia.core.ui.setting.account.login.pwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import okhttp3.MediaType;

import cn.leancloud.AVInstallation;
import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.common.config.flags.FeatureFlags;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.model.bean.DeviceInfoBean;
import cn.evlalia.core.model.bean.ResetPasswordBean;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.model.event.CloseEvent3;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.device.DeviceInfoUtils;
import cn.evlalia.core.utils.launch.HomeLauncher;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.okhttp.request.HeaderPostRequest;
import cn.evlalia.core.utils.okhttp.request.JsonPutRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户密码界面
 */
public class UserPassWordActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * The password input; its length gates the submit button, and checkPassword reads its text on
     * each click.
     */
    private EditText        et_pwd_content;
    private TextView        tv_register_and_login;
    private TextView        tv_user_pwd_title;
    private TextView        tv_user_agreement;
    private CheckBox        cb_user_pwd_visib;
    private ImageButton     ib_iden_close;
    /**
     * The phone number and verification code passed in by the launching screen; they go unchanged
     * into the register or reset request.
     */
    private String  telep;
    private String  identCode;
    /**
     * Refreshed by checkPassword on every submit click; loginUser's success callback reads it
     * again through saveCredentials.
     */
    private String  pwdText;
    /**
     * Either "make_user_new" or "make_user_edit". It picks the title texts and which request the
     * submit button sends; any other value leaves the layout texts and makes submit do nothing.
     */
    private String  mode;
    /**
     * Assigned only in onLoginSuccess, and only when sync or backup is enabled.
     */
    private CloudSyncManager syncHelper;

    @Override
    protected void initStatusBar() {
        // The base title bar is hidden because this layout has its own close button.
        hideView(titleBar);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.c_3592de), 0);
    }

    @Override
    protected void initData() {
        // initData writes to views looked up in initView, so it relies on initView having run
        // first. With no extras, mode stays null and the layout's default texts remain.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mode = extras.getString("make_user_mode");
            telep = extras.getString("telep");
            identCode = extras.getString("identCode");

            if (mode != null) {
                if (mode.equals("make_user_new")) {
                    tv_user_pwd_title.setText(getString(R.string.build_create_password));
                    tv_register_and_login.setText(getString(R.string.build_register_and_login));

                } else if (mode.equals("make_user_edit")) {
                    tv_user_pwd_title.setText(getString(R.string.forget_input_new_password));
                    tv_register_and_login.setText(getString(R.string.forget_reset_password));
                }
            }
        }
    }

    @Override
    protected void initView() {
        // The page layout is inflated into the base activity's content area through addView, so
        // every findViewById below searches that inflated tree.
        addView(View.inflate(this, R.layout.activity_user_password, null));
        et_pwd_content = (EditText) findViewById(R.id.et_pwd_content);
        tv_register_and_login = (TextView) findViewById(R.id.tv_register_and_login);
        // The submit button starts disabled; only the text watcher below enables it.
        tv_register_and_login.setEnabled(false);
        tv_user_pwd_title = (TextView) findViewById(R.id.tv_user_pwd_title);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
        cb_user_pwd_visib = (CheckBox) findViewById(R.id.cb_user_pwd_visib);
        ib_iden_close = (ImageButton) findViewById(R.id.ib_iden_close);
    }

    @Override
    protected void initListeners() {
        tv_register_and_login.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);

        ib_iden_close.setOnClickListener(this);

        cb_user_pwd_visib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);

                if (isChecked) {
                    // HideReturnsTransformationMethod shows the characters as typed, while the
                    // else branch masks them again.
                    et_pwd_content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {

                    et_pwd_content.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                // This keeps the cursor after the last character when the display mode switches,
                // so further typing appends.
                et_pwd_content.setSelection(et_pwd_content.getText().length()); // 设置光标在最后
            }
        });

        et_pwd_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The check is more than five, so six or more characters are needed. For example,
                // "abc12" (5) keeps the gray disabled button, and "abc123" (6) enables the blue
                // one. This is only a length gate; checkPassword still validates the content on
                // click.
                if (s.length() > 5) {
                    tv_register_and_login.setEnabled(true);
                    tv_register_and_login.setBackgroundResource(R.drawable.selector_btn_blue_45);
                } else {
                    tv_register_and_login.setEnabled(false);
                    tv_register_and_login.setBackgroundResource(R.drawable.btn_gray_common_bg_normal);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_register_and_login:

                // The branch follows mode, so the same button either registers or resets.
                if (this.mode.equals("make_user_new")) {
                    if (checkPassword()) {
                        // checkPassword has just refreshed pwdText, so the request carries the
                        // text typed at this moment.
                        registerUser(telep, pwdText, this.identCode);
                    }
                } else if (this.mode.equals("make_user_edit")) {
                    if (checkPassword()) {
                        resetPassword(telep, pwdText, this.identCode);
                    }
                }

                break;
            case R.id.tv_user_agreement:
                //protocal
                WebViewActivity.start2(this, ApiUrls.USER_AGREEMENT_URL, getString(
                        R.string.user_user_agreement));
                break;

            case R.id.ib_iden_close:
                finish();
                break;
        }
    }

    /**
     * The current text is stored into pwdText before any check, so callers pass the latest value.
     * Empty text and text rejected by StringUtils.isValidPassword each show their own message and
     * return false, which means no request is sent.
     */
    private boolean checkPassword() {
        pwdText = et_pwd_content.getText().toString();
        if (TextUtils.isEmpty(pwdText)) {
            showMessage(getString(R.string.login_input_password));
            return false;
        }

        if (!StringUtils.isValidPassword(pwdText)) {
            showMessage(getString(R.string.login_password_error));
            return false;
        }
        return true;
    }

    /**
     * Builds a JSON body with the phone number as username, plus the password, the code and
     * doctorId, and posts it to REGISTER_URL. Only the success callback continues, by logging in
     * with the same credentials; failure handling is left to CommonStringCallBack.
     */
    private void registerUser(final String username, final String password, String vcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        params.put("vcode", vcode);
        params.put("doctorId", "");

        Gson gson = new Gson();
        String json = gson.toJson(params);
        PostRequest request = new PostRequest(ApiUrls.REGISTER_URL, null, null, json, MediaType.parse
                ("application/json; charset=utf-8"));
        RequestCall requestCall = new RequestCall(request);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                loginUser(username, password);
            }
        });
    }

    /**
     * Requests a token with a password-grant form post. The body carries the device type and the
     * push installation id as device_token, and a fixed Authorization header is added.
     */
    private void loginUser(final String username, final String password) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        params.put("device_type", "android");
        params.put("device_token", AVInstallation.getCurrentInstallation().getInstallationId());

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic cGF0aWVudF9hcHA6");
        HeaderPostRequest request = new HeaderPostRequest(ApiUrls.TOKEN_URL, params, headers);
        RequestCall requestCall = new RequestCall(request);
        requestCall.execute(new StringCallback(this) {
            @Override
            public void onSuccess(String response, int id) {
                SucLoginBean sucLoginBean;
                try {
                    JsonParser<SucLoginBean> parser = new JsonParser<SucLoginBean>();
                    sucLoginBean = parser.parse(response, SucLoginBean.class);

                // A body that has an error field or the status "error" counts as a failure even
                // though the request succeeded. It returns before anything is saved or cleared.
                if (sucLoginBean.getError() != null || "error".equals(sucLoginBean.getStatus())) {
                    showMessage(getString(R.string.exception_request_server));
                    return;
                }

                    // 保存用户名和密码
                saveCredentials(telep, pwdText);
                    // 注销用户，清空本地数据库
                clearLocalData();
                    // 登录成功
                onLoginSuccess(sucLoginBean);

                } catch (Exception e) {
                    // Any parse failure lands here, including a null parse result failing on
                    // getError. It shows the same server error message as an error body.
                    e.printStackTrace();
                    showMessage(getString(R.string.exception_request_server));
                }
            }
        });
    }

    /**
     * 保存用户名和密码
     */
    private void saveCredentials(String username, String password) {
        // The password is stored as the Base64 text of its UTF-8 bytes. For example, "abc123" is
        // stored as "YWJjMTIz" plus the trailing line break that the DEFAULT flag adds. If
        // encoding throws, the username is still saved.
        TokenStore.saveUsername(this, username);
        try {
            TokenStore.savePassword(this, Base64.encodeToString(password.getBytes("utf-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注销用户，清空本地数据库
     */
    private void clearLocalData() {
        UserDatabase.getInstance().clear();
    }

    /**
     * 登录成功
     */
    private void onLoginSuccess(SucLoginBean bean) {
        // Marks that the first login is done and publishes the uid in ApiUrls.currentUid for other
        // code, then persists the whole login bean.
        AppPreferences.getInstance(this).setFirstLogin(false);
        ApiUrls.currentUid = bean.getUid();
        // 持久化token
        TokenStore.saveLoginInfo(this, bean);
        // 实例化数据同步类
        if (ApiUrls.syncEnabled || ApiUrls.backupEnabled) {
            syncHelper = CloudSyncManager.getInstance(this);
            // 上传数据 开始同步数据
            if (!StringUtils.isEmpty(TokenStore.getSyncAccount(this)) && !StringUtils.isEmpty(TokenStore.getSyncPassword(this)) &&
                    !StringUtils.isEmpty(TokenStore.getUid(this))) {
                // When FeatureFlags is enabled, no sync starts here; only the upload and download
                // flags are set to 1. Otherwise startSync runs at once with the stored account and
                // password.
                if (FeatureFlags.isEnabled()) {
                    FeatureFlags.setFlag(CloudSyncManager.SYNC_TYPE_UPLOAD, 1);
                    FeatureFlags.setFlag(CloudSyncManager.SYNC_TYPE_DOWNLOAD, 1);

                } else {
                    syncHelper.startSync(TokenStore.getSyncAccount(this), TokenStore.getSyncPassword(this));
                }
            }
        }
        // This is reached whether or not sync ran, and it is the step that leaves this screen.
        uploadDeviceInfo();
    }

    /**
     * 获取手机信息
     * 登录成功后上传设备信息
     */
    private void uploadDeviceInfo() {
        // The bean gathers fixed app, device and system labels together with carrier, network,
        // model, IMEI and screen values read from the device.
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setAppType("PATIENT_APP");
        bean.setDeviceType("ANDROID");
        bean.setOperatorType(NetworkUtils.getOperatorType(this));
        bean.setNetworkType(NetworkUtils.getNetworkType(this));
        bean.setDeviceName(DeviceInfoUtils.getDeviceName());
        bean.setDeviceVersionNumber(DeviceInfoUtils.getDeviceVersion());
        bean.setCurrentSystemName("android");
        bean.setSystemVersionNumber(DeviceInfoUtils.getSystemVersion());
        bean.setSerialNumberImei(DeviceInfoUtils.getImei(this));
        bean.setScreenResolution(DeviceInfoUtils.getScreenResolution(this));
        bean.setPhoneBrand(DeviceInfoUtils.getBrand());
        bean.setPhoneModel(DeviceInfoUtils.getModel());
        // 数据上传到服务器
        OkHttpManager.postJson().url(ApiUrls.DEVICE_INFO_URL).content(bean).build().execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                // The success and error callbacks both open the home screen, so a failed device
                // upload never blocks a finished login.
                HomeLauncher.start(UserPassWordActivity.this);
            }

            @Override
            public void onError(int id, String errorMsg) {
                HomeLauncher.start(UserPassWordActivity.this);
            }
        });
    }

    /**
     * Sends a PUT with the phone number, new password and code as JSON, and authorizes it with the
     * stored access token as a Bearer header.
     */
    private void resetPassword(String username, String password, String vcode) {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", "Bearer " + TokenStore.getAccessToken(this));
        ResetPasswordBean bean = new ResetPasswordBean();
        bean.setUsername(username);
        bean.setPassword(password);
        bean.setVcode(vcode);

        Gson gson = new Gson();
        String json = gson.toJson(bean);
        JsonPutRequest request = new JsonPutRequest(ApiUrls.RESET_PASSWORD_URL, null, null, json, MediaType.parse
                ("application/json;charset=UTF-8"));
        RequestCall requestCall = new RequestCall(request);
        requestCall.execute(new CommonStringCallBack(this) {
            @Override
            public void onSuccess(String response, int id) {
                // 设置成功提示语
                ToastUtils2.show(UserPassWordActivity.this, R.string.update_success);

                // 发送关闭事件
                CloseEvent3 event = new CloseEvent3();
                // Posting CloseEvent3 finishes any subscribed page, such as UserIdenCodeActivity.
                // This page then opens LoginActivity and finishes, so the new password has to be
                // entered there.
                EventBus.getDefault().post(event);
                // 跳转到登录界面
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }
}
