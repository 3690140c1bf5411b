/*
 * Screen that checks an SMS code for a phone number tied to a WeChat profile, then logs the user
 * in. Callers launch it through start with the phone number, a verification result and the WeChat
 * profile. initData reads these back and starts a 60-second countdown run by a Handler, and
 * updateViews picks the prompt from the verification status. Pressing next logs a NORMAL account
 * in with the typed code as its password; any other status first registers the number with the
 * code and a random six-digit password, then logs in. A successful login stores the session, sends
 * the WeChat binding and login report requests, and opens the home screen.
 */
package cn.evlalia.core.ui.setting.account.login.wechat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.MediaType;

import cn.leancloud.AVInstallation;
import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseEvent3;
import cn.evlalia.core.model.bean.LoginErrorBean;
import cn.evlalia.core.model.bean.LoginLogBean;
import cn.evlalia.core.model.bean.UserVerificationBean;
import cn.evlalia.core.model.bean.WeChatUserInfoBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.model.bean.success.SucUserVerificationBean;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.launch.HomeLauncher;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.network.HttpErrorException;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkHelper;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.okhttp.request.HeaderPostRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.common.config.flags.FeatureFlags;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnClickListener so one onClick handles every tap target that bindListeners registers.
 */
public class UserWeChatCodeActivity extends BaseActivity2 implements
        View.OnClickListener {
    /**
     * Verification result passed in by start. Its status decides the prompt text, whether next
     * logs in directly or registers first, and which fields bindWeChat sends.
     */
    private UserVerificationBean userVerification;


    /**
     * Phone number used both as the login username and as the target for resent codes.
     */
    private String telNumber;

    private EditText codeInput;
    private TextView countdownView, resendView, agreementView;
    private ImageView avatarView;

    /**
     * Seconds left before the resend link appears. It counts down from 60 and is set back to 60
     * when it reaches zero.
     */
    private int countdownSeconds = 60;

    private Button nextButton;
    private TextView tipView;
    private WeChatUserInfoBean weChatUserInfo;
    private CloudSyncManager cacheHelper;
    private LinearLayout codeArea;
    /**
     * Fetched on the first paste and reused after that.
     */
    private ClipboardManager clipboardManager = null;

    /**
     * Each message is one tick: decrement, then either stop at zero and show the resend link, or
     * post the next tick one second later and show the remaining seconds. For example, the first
     * tick turns 60 into 59 and shows 59; the tick that reaches 0 posts nothing, so the chain
     * ends.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdownSeconds--;
            if (countdownSeconds <= 0) {
                countdownSeconds = 60;
                countdownView.setVisibility(View.GONE);
                resendView.setVisibility(View.VISIBLE);
                return;
            }
            // Posting here keeps one pending tick at a time. Removing callbacks on back and in
            // onDestroy stops the chain, so no tick touches views after the screen closes.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            countdownView.setVisibility(View.VISIBLE);
            resendView.setVisibility(View.GONE);
            countdownView.setText(String.valueOf(countdownSeconds));
        }
    };

    /**
     * The extra keys must match those read in initData. updateViews and bindWeChat use both beans
     * without null checks, so callers must pass non-null values.
     */
    public static void start(Context context, String mobileTele,
                             UserVerificationBean userVerification, WeChatUserInfoBean weChatUserInfo) {
        Intent intent = new Intent(context, UserWeChatCodeActivity.class);
        intent.putExtra("USER_TELE_NUM", mobileTele);
        intent.putExtra("USER_VERIFICATION_BEAN", userVerification);
        intent.putExtra("WE_CHAT_USER_INFO_BEAN", weChatUserInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        addView(View.inflate(this, R.layout.activity_input_user_tele_code, null));
        countdownView = (TextView) findViewById(R.id.tv_get_identifying_code_time);
        resendView = (TextView) findViewById(R.id.tv_resend_identifying_code);
        codeInput = (EditText) findViewById(R.id.et_user_iden_code);
        agreementView = (TextView) findViewById(R.id.tv_user_agreement);
        tipView = (TextView) findViewById(R.id.tv_user_content_tip);
        // Focus starts on the code field so the user can type right away.
        codeInput.requestFocus();
        nextButton = (Button) findViewById(R.id.btn_next);
        avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        codeArea = (LinearLayout) findViewById(R.id.ll_user_iden_code_area);

    }

    @Override
    protected void initData() {
        // Pairs with the unregister in onDestroy; while registered, a posted CloseEvent3 finishes
        // this screen.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras, all three fields stay null.
        if (bundle != null) {
            telNumber = bundle.getString("USER_TELE_NUM");
            userVerification = bundle.getParcelable("USER_VERIFICATION_BEAN");
            weChatUserInfo = bundle.getParcelable("WE_CHAT_USER_INFO_BEAN");
        }

        // Sends the first tick at once; it shows 59 and schedules the rest.
        countdownHandler.sendEmptyMessage(0);
    }

    @Override
    protected void updateViews() {

        hideButton(titleRightButton);
        hideButton(titleLeftButton);


        ImageLoader.load(context, avatarView, weChatUserInfo.getAvatar(), R.drawable.user_default_portrait);

        // A NORMAL status means the number already has an account, so the prompt also names that
        // account. Any other status gets the unregistered prompt.
        if (TextUtils.equals(userVerification.getStatus(), "NORMAL")) {
            tipView.setText(getString(R.string.wx_user_registered, telNumber, userVerification.getName()));
        } else {
            tipView.setText(getString(R.string.wx_user_un_register, telNumber));

        }
    }

    @Override
    protected void bindListeners() {
        nextButton.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        codeArea.setOnClickListener(this);

        // Long-pressing the code area opens the menu built in onCreateContextMenu.
        registerForContextMenu(codeArea);

        resendView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled once the field holds six or more characters. For example, five
                // digits keep it grey and disabled, and the sixth turns it blue.
                if (s.length() > 5) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.selector_btn_blue_common_corner);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.selector_btn_grey_common_corner);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The single item's id, Menu.FIRST, is what onContextItemSelected matches on.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "粘贴验证码");
    }

    /**
     * Pastes the first clip item only if it is exactly six characters and parses as an int.
     * Anything else, or an empty clipboard, leaves the field as it is.
     */
    private void pasteVerificationCode() {
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        String code = "";
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null) {
                return;
            }
            LogUtils.log(new Gson().toJson(clipData));
            if (clipData.getItemCount() > 0) {
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    code = text.toString();
                }
            }
        }

        // For example, "123456" is set and the cursor goes after the sixth digit. "12345a" fails
        // the parse, the exception is caught, and the field keeps its old text.
        if (!TextUtils.isEmpty(code) && code.length() == 6) {
            try {
                Integer.parseInt(code);

                for (int i = 0; i < 6; i++) {
                    code.toString().substring(i, i + 1);
                }

                codeInput.setText("");

                codeInput.setText(code);
                codeInput.setSelection(code.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the paste item is handled here; other ids go to the superclass.
        if (item.getItemId() == Menu.FIRST) {
            //短信验证码为6位 并且包含数字
            pasteVerificationCode();
            return true;
        }
        return super.onContextItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // Only the next button fills this value.
        String code = "";
        switch (v.getId()) {
            case R.id.tv_user_agreement:
                WebViewActivity.start2(this, ApiUrls.USER_AGREEMENT_URL, getString(R.string.user_user_agreement));
                break;
            case R.id.btn_next:
                // Trimmed so that spaces typed or pasted around the code are not sent.
                code = codeInput.getText().toString().trim();


                // For a NORMAL account the typed code goes out as the password in a direct login.
                // Otherwise the number is registered with the code and a fresh random password,
                // then logged in with that password.
                if (TextUtils.equals(userVerification.getStatus(), "NORMAL")) {
                    loginWithPassword(telNumber, code);
                } else {
                    verifyAndLogin(telNumber, randomPassword(), code);
                }

                break;
            case R.id.rl_title_left:
                // Pending ticks are removed before finishing so the handler stops once the screen
                // goes.
                countdownHandler.removeCallbacksAndMessages(null);
                finish();
                break;
            case R.id.tv_resend_identifying_code:
                requestVerificationCode(telNumber);
                break;
            case R.id.ll_user_iden_code_area:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard: a tap shows it if it is hidden and hides it if it is
                // shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;
        }
    }


    /**
     * 用验证码注册该手机号，成功后登录
     */
    private void verifyAndLogin(final String username, final String password,
                                String vcode) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("vcode", vcode);
        params.put("doctorId", "");

        // The map is serialized to one JSON object and posted with a UTF-8 JSON media type.
        String json = new Gson().toJson(params);

        PostRequest postRequest = new PostRequest(ApiUrls.REGISTER_URL, null,
                null, json, MediaType
                .parse("application/json; charset=utf-8"));

        RequestCall requestCall = new RequestCall(postRequest);

        requestCall.execute(new CommonStringCallBack(UserWeChatCodeActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                // Logs in with the same username and generated password, so saveCredentials later
                // stores that generated password.
                loginWithPassword(username, password);
            }
        });
    }

    /**
     * Posts a password grant as form params with a fixed Basic Authorization header. On a success
     * body it saves the credentials and login info, which leads on to binding and the home screen.
     */
    private void loginWithPassword(final String username, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "password");
        params.put("username", username);
        params.put("password", password);
        params.put("device_type", "android");
        // The push SDK installation id identifies this device to the server.
        params.put("device_token", AVInstallation.getCurrentInstallation()
                .getInstallationId());

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Basic cGF0aWVudF9hcHA6");


        HeaderPostRequest postRequest = new HeaderPostRequest(
                ApiUrls.LOGIN_URL, params, headers);
        RequestCall requestCall = new RequestCall(postRequest);
        requestCall.execute(new StringCallback(UserWeChatCodeActivity.this) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    SucLoginBean bean = new JsonParser<SucLoginBean>()
                            .parse(response, SucLoginBean.class);
                    // A body with an error field or status "error" counts as a failure even on a
                    // successful HTTP response, and nothing is saved.
                    if (bean.getError() != null
                            || "error".equals(bean.getStatus())) {
                        ToastUtils2
                                .show(
                                        toastContext,
                                        getString(R.string.exception_request_server));
                        return;
                    }
                    // Credentials are stored before saveLoginInfo, which ends by launching the
                    // home screen.
                    saveCredentials(username, password);
                    saveLoginInfo(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2
                            .show(toastContext,
                                    getString(R.string.exception_request_server));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // For HTTP errors, the body's error_description is shown when it parses and is
                // non-empty. An empty or unparseable body falls back to the generic server
                // message. Other exceptions go to the base callback.
                if (e instanceof HttpErrorException) {
                    HttpErrorException error = (HttpErrorException) e;
                    String bodyStr = error.getBody();
                    if (!TextUtils.isEmpty(bodyStr)) {

                        LoginErrorBean loginErrorBean = null;
                        try {
                            loginErrorBean = new JsonParser<LoginErrorBean>()
                                    .parse(bodyStr, LoginErrorBean.class);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (loginErrorBean != null && !StringUtils.isEmpty(loginErrorBean.getError_description())) {
                            ToastUtils2.show(toastContext,
                                    loginErrorBean.getError_description());
                        } else {
                            ToastUtils2.show(toastContext,
                                    getString(R.string.exception_request_server));
                        }
                    } else {
                        ToastUtils2.show(toastContext,
                                getString(R.string.exception_request_server));
                    }
                    return;
                }
                super.onError(call, e, id);
            }
        });
    }

    /**
     * 保存登陆信息
     */
    private void saveLoginInfo(SucLoginBean sucLoginBean) {
        AppPreferences.getInstance(this).setFlag(false);

        // The uid is kept in a static field on ApiUrls, so it is shared across the process after
        // login.
        ApiUrls.uid = sucLoginBean.getUid();
        TokenStore.saveLoginInfo(UserWeChatCodeActivity.this, sucLoginBean);
        // Sync login runs only when a sync mode is on and the sync account, password and token are
        // all stored. With feature flags enabled, it only sets both sync types to 1 instead of
        // logging in directly.
        if (ApiUrls.syncEnabled || ApiUrls.autoSyncEnabled) {
            cacheHelper = CloudSyncManager.getInstance(this);
            if (!StringUtils.isEmpty(TokenStore.getSyncAccount(UserWeChatCodeActivity.this))
                    && !StringUtils.isEmpty(TokenStore.getSyncPassword(UserWeChatCodeActivity.this))
                    && !StringUtils.isEmpty(TokenStore.getSyncToken(UserWeChatCodeActivity.this))) {
                if (FeatureFlags.isEnabled()) {
                    FeatureFlags.set(CloudSyncManager.LOGIN_SYNC_TYPE, 1);
                    FeatureFlags.set(CloudSyncManager.DATA_SYNC_TYPE, 1);
                } else {
                    cacheHelper.login(TokenStore.getSyncAccount(UserWeChatCodeActivity.this),
                            TokenStore.getSyncPassword(UserWeChatCodeActivity.this));
                }

            }
        }

        // Binding and the login report are issued first, and home is launched right after them,
        // without waiting for their callbacks.
        bindWeChat(weChatUserInfo);
        reportLoginLog();
        HomeLauncher.start(UserWeChatCodeActivity.this);
    }

    private void bindWeChat(WeChatUserInfoBean userInfo) {
        Map<String, String> params = new HashMap<>();
        // Avatar, nickname and sex are sent as profile data only for USER_NOT_FOUND. Every status
        // sends the unionId.
        if (TextUtils.equals(userVerification.getStatus(), "USER_NOT_FOUND")) {
            params.put("avatar", userInfo.getAvatar());
            params.put("name", userInfo.getNickName());
            // Sex "1" maps to MALE; any other value, including null, maps to FEMALE.
            if (TextUtils.equals(userInfo.getSex(), "1")) {
                params.put("sex", "MALE");
            } else {
                params.put("sex", "FEMALE");
            }
        }
        params.put("unionId", userInfo.getUnionId());

        OkHttpManager.request().params(params).url(ApiUrls.BIND_WECHAT_URL).build().execute(new ResultCallBack<BaseResponseBean>(this, BaseResponseBean.class) {

            @Override
            public void onSuccess(BaseResponseBean baseResponseBean, int id) {
                ToastUtils2.show(UserWeChatCodeActivity.this, "微信绑定成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(UserWeChatCodeActivity.this, errorMsg);
                } else {
                    ToastUtils2.show(UserWeChatCodeActivity.this, R.string.exception_request_server);
                }
            }
        });


    }

    /**
     * 用户登录信息上报
     */
    private void reportLoginLog() {
        // The report carries only the app version name and the IP cached in NetworkHelper.
        LoginLogBean loginLogBean = new LoginLogBean();
        loginLogBean.setAppVersionNumber(AppUtils.getVersionName(this));
        loginLogBean.setLoginIp(NetworkHelper.ipAddress);

        OkHttpManager
                .request()
                .url(ApiUrls.LOGIN_LOG_URL)
                .body(loginLogBean)
                .buildJson()
                .execute(new CommonStringCallBack(UserWeChatCodeActivity.this) {
                    // Both callbacks are empty, so the report's outcome never reaches the user.
                    @Override
                    public void onResponse(String response, int id) {
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                    }

                });
    }

    /**
     * 记录账号及 Base64 编码后的密码
     */
    private void saveCredentials(String username, String password) {

        // The username is saved even if the password step below fails.
        TokenStore.saveUsername(this, username);
        try {
            // Base64.DEFAULT ends its output with a line break. The catch covers the checked
            // exception from getBytes with a charset name; if it fires, no password is saved.
            TokenStore.savePassword(this, Base64.encodeToString(password.getBytes("utf-8"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to send a new SMS code to the number. Success needs no action here, and
     * failure shows the server message or the generic one.
     */
    private void requestVerificationCode(String userTele) {
        Map<String, String> params = new HashMap<>();
        params.put("tel", userTele);

        OkHttpManager.request().params(params).url(ApiUrls.USER_VERIFICATION_URL).build().execute(new ResultCallBack<SucUserVerificationBean>(this, SucUserVerificationBean.class) {
            @Override
            public void onSuccess(SucUserVerificationBean sucUserVerificationBean, int id) {

            }

            @Override
            public void onFailure(String errorMsg) {
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils2.show(UserWeChatCodeActivity.this, errorMsg);
                } else {
                    ToastUtils2.show(UserWeChatCodeActivity.this, R.string.exception_request_server);
                }
            }
        });

    }


    @Subscribe
    public void onEventMainThread(CloseEvent3 event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ticks are cleared before super so none run on a destroyed screen.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    private static String randomPassword() {
        // Gives a zero-padded six-digit string from 000000 to 999999; for example, 4821 becomes
        // "004821".
        return String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }
}
