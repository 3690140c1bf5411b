/*
 * Hosts a questionnaire web page in a JS-bridge WebView and lets the page drive native behaviour.
 * start checks whether the token has expired, then either puts the current bearer token into the
 * Intent or first refreshes the token and launches once that finishes. onCreate reads those extras
 * and loads the URL with an Authorization header. It then registers two bridge handlers: one sends
 * the page's HTTP requests through OkHttp with the stored token and hands back the raw response,
 * and the other opens a confirmation dialog that ends the screen with RESULT_OK, or pushes
 * jsonData into the page once it says its bridge is ready.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.JsDataBean;
import cn.evlalia.core.model.bean.TransferDataBean;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.mine.dialog.QuestionTableDialog;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.okhttp.request.DeleteRequest;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.PatchRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

public class QuestionTableActivity extends BaseActivity {


    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    /**
     * Replaces the WebView when a load reaches 100% while the device has no network. A later full
     * load with the network up hides it again.
     */
    @BindView(R.id.server_error_page)//服务器连接失败页面
            LinearLayout mLlServerErrorPage;

    private Unbinder unbinder;
    /**
     * url, title, accessToken and jsonData are filled from the Intent extras in parseIntentAndLoad
     * and read again by every reload handler and bridge callback.
     */
    private String url;
    private String title;
    /**
     * Already carries the "Bearer " prefix added by start or refreshTokenAndStart, and is null
     * when the activity is started without that extra.
     */
    private String accessToken;
    /**
     * JSON text pushed to the page through _AndroidNativeHandleJSAccess after the page reports
     * FinishedLoadBridge; when it is null, nothing is pushed.
     */
    private String jsonData;
    private LoadingDialog loadingDialog;

    /**
     * Starts the screen for a result with request code 1, so the calling Activity gets RESULT_OK
     * in onActivityResult when the user confirms the questionnaire dialog. With an expired token,
     * the launch waits until the refresh request answers.
     */
    public static void start(Activity context, String url, String title, String jsonData) {
        if (DateUtils.isTokenExpired(context)) {//token过期
            refreshTokenAndStart(context, url, title, jsonData);
        } else {//token没过期
            // The stored token gets the "Bearer " prefix here so the activity can put it straight
            // into the Authorization header.
            String accessToken = "Bearer " + TokenStore.getAccessToken(context);
            Intent intent = new Intent(context, QuestionTableActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("access_token", accessToken);
            intent.putExtra("json_data", jsonData);
            context.startActivityForResult(intent,1);
        }
    }

    /**
     * Trades the stored refresh token at ApiUrls.TOKEN_URL, sending a fixed Basic Authorization
     * header, then saves the new tokens and starts the activity with the new bearer token. If the
     * parse returns null, the response has an error, the status is "error" or "fail", or any
     * exception is thrown, the shared dialog is dismissed and a re-login dialog is shown, and
     * nothing is launched.
     */
    private static void refreshTokenAndStart(final Context context, final String url, final String title, final String jsonData) {
        String refreshToken = TokenStore.getRefreshToken(context);
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        OkHttpManager.post()
                .url(ApiUrls.TOKEN_URL)
                .params(params)
                .addHeader("Authorization", "Basic cGF0aWVudF9hcHA6")
                .build()
                .execute(new StringCallback(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JsonParser<SucLoginBean> jsonParse = new JsonParser<>();
                            SucLoginBean mSucLoginBean =
                                    jsonParse.parse(response, SucLoginBean.class);
                            if (mSucLoginBean != null && mSucLoginBean.getError() == null && !"error".equals(mSucLoginBean.getStatus()) && !"fail".equals(mSucLoginBean.getStatus())) {
                                // Saved before launching, so later TokenStore.getAccessToken
                                // calls, such as the one in handleNetworkRequest, return the
                                // refreshed token.
                                TokenStore.saveLoginInfo(context, mSucLoginBean);
                                final String accessToken = "Bearer " + mSucLoginBean.getAccess_token();
                                Intent intent = new Intent(context, QuestionTableActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                intent.putExtra("json_data", jsonData);
                                intent.putExtra("access_token", accessToken);
                                // context is typed Context here, so only an Activity caller gets
                                // startActivityForResult; any other context starts the screen
                                // without a result.
                                if (context instanceof Activity) {
                                    ((Activity) context).startActivityForResult(intent, 1);
                                } else {
                                    context.startActivity(intent);
                                }
                            } else {
                                DialogUtils.dismissDialog();
                                DialogUtils.showReLoginDialog();
                            }
                        } catch (Exception e) {
                            DialogUtils.dismissDialog();
                            DialogUtils.showReLoginDialog();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding has to come first because every later step uses the bound views. If the URL is
        // empty, parseIntentAndLoad calls finish, but setupCallbacks still runs on the bound
        // views.
        unbinder = ButterKnife.bind(this);
        initWebView();
        parseIntentAndLoad();
        setupCallbacks();
    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
        // Messages from the page that name no registered handler go to DefaultToastHandler.
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, this));
        mWvWebView.setDefaultHandler(new DefaultToastHandler());
    }

    private void parseIntentAndLoad() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        jsonData = intent.getStringExtra("json_data");
        LogUtils.log("------------------ mUrl = " + url);
        // A missing or empty URL shows the invalid-URL toast and closes the screen without loading
        // anything.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
        } else {
            // Without a token the page loads with no extra headers; with one, the Authorization
            // header carries the "Bearer ..." value built by start.
            if (TextUtils.isEmpty(accessToken)) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        }
    }

    private void setupCallbacks() {
        // A title from the Intent takes priority; when there is none, onReceivedTitle fills the
        // title bar from the page.
        if (!TextUtils.isEmpty(title)) {
            mTlTitleView.setTitle(title);
        }
        // Starts from the normal state, WebView shown and error page hidden, until a full load
        // decides otherwise.
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.GONE);
        // The page calls this to make HTTP requests through native code; handleNetworkRequest
        // sends the response text back through handler.
        mWvWebView.registerHandler("callAndoridNativeNetworkHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction handler) {
                Log.e("medicEdit", data);
                handleNetworkRequest(data, handler);
            }
        });
        // The payload is parsed as TransferDataBean and data.action picks the behaviour. Action
        // "1" opens QuestionTableDialog, whose confirm listener sets RESULT_OK and finishes for
        // the caller. Action "FinishedLoadBridge" means the page's bridge is ready to receive
        // jsonData.
        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction handler) {
                try {
                    TransferDataBean dataBean = new Gson().fromJson(data, TransferDataBean.class);
                    Log.e("QuestionTableActivity", "===============>" + data);
                    if (dataBean.getData().getAction().equals("1")) {
                        QuestionTableDialog questionTableDialog = new QuestionTableDialog(mContext);
                        questionTableDialog.show();
                        VdsAgent.showDialog((Dialog) questionTableDialog);
                        questionTableDialog.setConfirmListener(() -> {
                            setResult(RESULT_OK);
                            finish();
                        });

                    } else if (dataBean.getData().getAction().equals("FinishedLoadBridge")) {
                        // The page's reply to this push is ignored.
                        if (jsonData != null) {
                            mWvWebView.callHandler("_AndroidNativeHandleJSAccess", jsonData, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A malformed payload, a missing data object or a null action throws inside
                    // the try, and this closes the screen.
                    finish();
                }
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                // The choice between error page and WebView is made only at progress 100, from
                // NetworkUtils.isNetworkConnected at that moment.
                if (newProgress == 100) {
                    // The bound fields become null after onDestroy unbinds, so this stops a late
                    // progress callback from touching released views.
                    if (null != mLlServerErrorPage) {
                        if (!NetworkUtils.isNetworkConnected(mContext)) {
                            mLlServerErrorPage.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.VISIBLE);
                            mWvWebView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility((View) mWvWebView, View.GONE);
                        } else {
                            mLlServerErrorPage.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.GONE);
                            mWvWebView.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
                        }
                        dismissLoadingDialog();
                    }
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // QuestionTableActivity.this.title is the Intent title; the parameter of the same
                // name is the page's title.
                if (TextUtils.isEmpty(QuestionTableActivity.this.title) && !TextUtils.isEmpty(title)) {
                    mTlTitleView.setTitle(title);
                }
            }
        };
        mWvWebView.setWebChromeClient(webChromeClient);
        VdsAgent.setWebChromeClient((WebView) mWvWebView, webChromeClient);
    }

    private void handleNetworkRequest(String data, final CallBackFunction handler) {
        JsonParser<JsDataBean> jsonParse = new JsonParser<>();
        final JsDataBean bean = jsonParse.parse(data, JsDataBean.class);
        // If the parse returns null, no request is made and the page's callback is never called.
        if (bean != null) {
            RequestCall requestCall = null;
            String url = "";
            if (!StringUtils.isEmpty(bean.getUrl())) {
                String[] split = bean.getUrl().split("v0");
                // A URL without "v0" returns here, and the page gets no callback, just as with an
                // unrecognised method type below.
                if (split.length < 2) {
                    return;
                }
                url = ApiUrls.getBaseUrl() + split[1];
            }
            Map<String, String> header = new HashMap<>();
            // Uses the token saved in TokenStore, not the accessToken extra, so a token saved by
            // refreshTokenAndStart is used.
            header.put("Authorization", "Bearer " + TokenStore.getAccessToken(this));
            // The method is matched case-sensitively against POST, GET, PATCH and DELETE. GET
            // sends no body; the other three send bean.getData() with the MediaType parsed from
            // bean.getContentType().
            if ("POST".equals(bean.getType())) {
                requestCall = new RequestCall(new PostRequest(url, null, header, bean.getData(), MediaType.parse(bean.getContentType())));
            } else if ("GET".equals(bean.getType())) {
                requestCall = new RequestCall(new GetRequest(url, null, header));
            } else if ("PATCH".equals(bean.getType())) {
                requestCall = new RequestCall(new PatchRequest(url, null, header, bean.getData(), MediaType.parse(bean.getContentType())));
            } else if ("DELETE".equals(bean.getType())) {
                requestCall = new RequestCall(new DeleteRequest(url, null, header, bean.getData(), MediaType.parse(bean.getContentType())));
            }
            if (requestCall == null) {
                return;
            }
            // The raw response text goes back to the page unchanged; a POST also shows an
            // upload-success toast first.
            requestCall.execute(new CommonStringCallBack(this) {
                @Override
                public void onResponse(String response, int id) {
                    if (bean.getType().equals("POST")) {
                        ToastUtils2.show(context, R.string.upload_success);
                    }
                    handler.onCallBack(response);
                }
            });
        }
    }

    /**
     * Reloads the page the same way onCreate loads it; onReloadClick and onTitleReloadClick repeat
     * these steps for tv_reload and the title layout.
     */
    @OnClick(R.id.tv_title_text)
    public void onReloadAgainClick() {
        try {
            // Only null is tested here, unlike parseIntentAndLoad's isEmpty, so an empty token is
            // still sent as an Authorization header.
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        } catch (Exception e) {
            // Exceptions are only printed, and the page currently shown stays.
            e.printStackTrace();
        }

    }

    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.tl_title_view)
    public void onTitleReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, map);
                VdsAgent.loadUrl((View) mWvWebView, url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing while loadingDialog is null, and any exception from dismiss is swallowed so the
     * progress callback carries on.
     */
    public void dismissLoadingDialog() {
        try {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and leaves the activity only when there
        // is no earlier page.
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and cleared before destroy, which comes last because the WebView
        // must not be used after it. clearCache(true) also removes disk-cached files.
        super.onDestroy();
        if (mWvWebView != null) {
            mWvWebView.stopLoading();
            mWvWebView.onPause();
            mWvWebView.clearHistory();
            mWvWebView.clearCache(true);
            mWvWebView.clearFormData();
            mWvWebView.clearSslPreferences();
            mWvWebView.destroyDrawingCache();
            mWvWebView.removeAllViews();
            mWvWebView.destroy();
        }
        // Nulls the bound fields, which the progress callback checks; the binding throws
        // IllegalStateException if this runs a second time.
        unbinder.unbind();
    }

    /**
     * Shows the data of bridge messages that name no handler as a short toast. It never calls
     * function back, and shows nothing when function is null.
     */
    class DefaultToastHandler extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast toast = Toast.makeText(mContext, data, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }
}
