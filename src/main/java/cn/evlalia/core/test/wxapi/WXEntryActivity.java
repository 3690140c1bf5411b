/*
 * Handles the WeChat SDK callback after an authorization request and turns the returned code into
 * either a login by union ID or a binding of WeChat to the stored account. onCreate and
 * onNewIntent hand the intent to the IWXAPI, which calls onResp, and an ERR_OK response passes its
 * code to requestUserInfo. The isWeChatRegistered preference then routes the fetched user info to
 * loginWithUnionId or bindWeChat. On a successful login the code saves the credentials and token
 * info, may start cloud sync, reports a login log and launches the home screen. An invalid_grant
 * error opens BindUserTeleActivity instead.
 */
package cn.evlalia.core.test.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import okhttp3.Call;

import cn.leancloud.AVInstallation;
import cn.evlalia.core.R;
import cn.evlalia.core.common.config.flags.FeatureFlags;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.model.event.LoginEvent;
import cn.evlalia.core.model.bean.LoginErrorBean;
import cn.evlalia.core.model.bean.LoginLogBean;
import cn.evlalia.core.model.bean.WeChatUserInfoBean;
import cn.evlalia.core.model.bean.success.BaseResponseBean;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.model.bean.success.SucWeChatUserInfoBean;
import cn.evlalia.core.ui.setting.account.login.wechat.BindUserTeleActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.launch.HomeLauncher;
import cn.evlalia.core.utils.network.HttpErrorException;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkHelper;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.okhttp.request.HeaderPostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI wxApi;
    /**
     * Assigned only in onLoginSuccess, and only when cloud sync is enabled or pending.
     */
    private CloudSyncManager cloudSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent reads the launching intent and reports the result to this activity through
        // onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // No request type has a case, so every incoming request is ignored.
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override

    public void onResp(BaseResp resp) {
        // Only ERR_OK goes on to the network; the cancel, denied and other branches show a toast
        // and close the screen at once.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast relies on this activity receiving only SendAuth responses; an ERR_OK
                // response of another class would throw ClassCastException.
                String code = ((SendAuth.Resp) resp).code;
                //向自己的服务器请求用户信息
                requestUserInfo(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils2.show(this, "发送取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils2.show(this, "发送被拒绝");
                finish();
                break;
            default:
                ToastUtils2.show(this, "发送返回");
                finish();
                break;
        }
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo(String code) {
        // Sends the auth code as a request parameter; ResultCallBack parses the reply into
        // SucWeChatUserInfoBean before onSuccess casts it.
        OkHttpManager.getRequest().url(ApiUrls.wechatLoginUrl).addParam("code", code).build().execute(new ResultCallBack(this, SucWeChatUserInfoBean.class, true) {
            @Override
            public void onSuccess(Object response, int id) {
                handleUserInfo((SucWeChatUserInfoBean) response, id);
            }

            /**
             * 处理用户信息
             */
            public void handleUserInfo(SucWeChatUserInfoBean response, int id) {
                if (response.isSuccess()) {
                    // When the preference is true the union ID is used to log in; otherwise it is
                    // bound to the account whose user id is held in TokenStore.
                    if (AppPreferences.getInstance(WXEntryActivity.this).isWeChatRegistered()) {
                        loginWithUnionId(response.data);
                    } else {
                        bindWeChat(response.data);
                    }
                } else {
                    // A server reply not marked success ends the flow with a toast and posts no
                    // LoginEvent.
                    ToastUtils2.show(WXEntryActivity.this, R.string.exception_request_server);
                    finish();
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtils2.show(context, R.string.exception_request_server);
                finish();
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWeChat(WeChatUserInfoBean weChatUserInfoBean) {
        Map<String, String> params = new HashMap<>();
        params.put("unionId", weChatUserInfoBean.getUnionId());
        OkHttpManager.postRequest().params(params).url(ApiUrls.bindWeChatUrl).build().execute(new ResultCallBack(this, BaseResponseBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                onBindSuccess((BaseResponseBean) response, id);
            }

            public void onBindSuccess(BaseResponseBean response, int id) {
                ToastUtils2.show(WXEntryActivity.this, "微信绑定成功");
                // Marks the locally stored user, found by the user id kept in TokenStore, as
                // logging in via "BIND".
                UserDao.updateLoginType(TokenStore.getUserId(WXEntryActivity.this), "BIND");
                LoginEvent event = new LoginEvent();
                // The failure callback posts a LoginEvent as well, so listeners receive one
                // whether binding worked or not.
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            public void onFailure(String error) {
                // Shows the server's error text when it is not blank and otherwise falls back to
                // the generic request error string.
                if (!StringUtils.isBlank(error)) {
                    ToastUtils2.show(WXEntryActivity.this, error);
                } else {
                    ToastUtils2.show(WXEntryActivity.this, R.string.exception_request_server);
                }
                LoginEvent event2 = new LoginEvent();
                EventBus.getDefault().post(event2);
                finish();
            }
        });
    }


    /**
     * 用unionID登录
     */
    private void loginWithUnionId(final WeChatUserInfoBean userInfo) {
        Map<String, String> params = new HashMap<>();
        // Password grant with the union ID as username and the fixed word "WECHAT" as password;
        // saveCredentials later stores this same pair.
        params.put("grant_type", "password");
        params.put("username", userInfo.getUnionId());
        params.put("password", "WECHAT");
        params.put("device_type", "android");
        //设置推送ID
        String pushUserId = AVInstallation.getCurrentInstallation().getInstallationId();
        params.put("device_token", pushUserId);
        Map<String, String> header = new HashMap<>();
        // A fixed Basic authorization header goes with the token request.
        header.put("Authorization", "Basic cGF0aWVudF9hcHA6");
        // The request is built directly so that the header map can be attached to it.
        HeaderPostRequest request = new HeaderPostRequest(ApiUrls.tokenUrl, params, header);
        RequestCall call = new RequestCall(request);
        call.execute(new StringCallback(this) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    SucLoginBean resultResponse = new JsonParser<SucLoginBean>().parse(response, SucLoginBean.class);
                    // Success needs both an absent error field and a status other than "error".
                    // Credentials are saved before onLoginSuccess so that its cloud sync check
                    // finds a non-blank username and password.
                    if (resultResponse.getError() == null && !"error".equals(resultResponse.getStatus())) {
                        saveCredentials(userInfo.getUnionId(), "WECHAT");
                        onLoginSuccess(resultResponse);//登录成功
                    } else {
                        ToastUtils2.show(context, getString(R.string.exception_request_server));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.show(context, getString(R.string.exception_request_server));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                //处理服务器返回的错误响应
                if (e instanceof HttpErrorException) {
                    HttpErrorException exception = (HttpErrorException) e;
                    String responseBody = exception.getResponseBody();
                    if (!TextUtils.isEmpty(responseBody)) {
                        LoginErrorBean errorBean = new JsonParser<LoginErrorBean>().parse(responseBody, LoginErrorBean.class);
                        if (errorBean != null && !StringUtils.isBlank(errorBean.getError_description())) {
                            // The invalid_grant check is reached only when the error description
                            // is not blank. That error hands the WeChat user info to
                            // BindUserTeleActivity and closes this screen; any other error shows
                            // its description.
                            if (TextUtils.equals(errorBean.getError(), "invalid_grant")) {
                                BindUserTeleActivity.start(WXEntryActivity.this, userInfo);
                                finish();
                            } else {
                                ToastUtils2.show(context, errorBean.getError_description());
                            }
                        } else {
                            ToastUtils2.show(context, getString(R.string.exception_request_server));
                        }
                    } else {
                        ToastUtils2.show(context, getString(R.string.exception_request_server));
                    }
                } else {
                    super.onError(call, e, id);
                }
            }
        });
    }


    /**
     * 保存用户名和密码
     */
    private void saveCredentials(String userName, String password) {
        // The username is stored as given and the password as Base64 of its UTF-8 bytes. For
        // example, "WECHAT" becomes "V0VDSEFU" plus a trailing newline, because Base64.DEFAULT
        // adds a line break.
        TokenStore.saveUsername(this, userName);
        try {
            // getBytes with a charset name declares a checked exception. If that exception occurs,
            // the username is saved but no password is.
            String encodePassword = Base64.encodeToString(password.getBytes("utf-8"), Base64.DEFAULT);
            TokenStore.savePassword(this, encodePassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 登录成功后保存用户信息
     */
    private void onLoginSuccess(final SucLoginBean resultResponse) {
        AppPreferences.getInstance(this).setLoggedIn(false);
        //保存登录信息
        ApiUrls.currentUserId = resultResponse.getUid();
        TokenStore.saveLoginInfo(this, resultResponse);
        //云同步开启时，用保存的用户名和密码启动同步
        if (ApiUrls.cloudSyncEnabled || ApiUrls.cloudSyncPending) {
            cloudSync = CloudSyncManager.getInstance(this);
            if (!StringUtils.isBlank(TokenStore.getUsername(this)) &&
                    !StringUtils.isBlank(TokenStore.getPassword(this)) &&
                    !StringUtils.isBlank(TokenStore.getUserId(this))) {

                if (FeatureFlags.isOffline()) {
                    FeatureFlags.setFlag(CloudSyncManager.flagCloudSync, 1);
                    FeatureFlags.setFlag(CloudSyncManager.flagLocalSync, 1);
                } else {
                    cloudSync.startSync(TokenStore.getUsername(this), TokenStore.getPassword(this));
                }
            }
        }
        // Both log callbacks are empty, so the result of the report has no effect; the home screen
        // is launched straight after the request is sent.
        reportLoginLog();
        HomeLauncher.start(this);
    }

    /**
     * 记录当前登录日志
     */
    private void reportLoginLog() {
        LoginLogBean reportBean = new LoginLogBean();
        reportBean.setAppVersionNumber(AppUtils.getVersionName(this));
        // The login IP is read from the static NetworkHelper.ipAddress field.
        reportBean.setLoginIp(NetworkHelper.ipAddress);
        OkHttpManager.postRequest().url(ApiUrls.loginLogUrl).body(reportBean).buildJson().execute(new CommonStringCallBack(this) {
            @Override
            public void onFail(int statusCode, String response) {
            }

            @Override
            public void onResponse(String error, int id) {
            }
        });
    }
}
