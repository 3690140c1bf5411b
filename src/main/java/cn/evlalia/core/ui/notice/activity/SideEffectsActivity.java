/*
 * Shows a web page in a bridge-enabled WebView and lets the page's script call into native code.
 * start() checks the stored token and either launches at once or first refreshes the token over
 * the network; both paths put url, title, a Bearer access token and optional JSON into the Intent.
 * onCreate binds the views, reads those extras, loads the page with the token as an Authorization
 * header and registers two bridge handlers: one runs the page's HTTP requests through OkHttp with
 * the stored token, the other closes the screen or pushes the JSON into the page once the page
 * reports its bridge is ready.
 */
package cn.evlalia.core.ui.notice.activity;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 药品副作用说明
 */
public class SideEffectsActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    private LoadingDialog loadingDialog;

    /**
     * Copied from the Intent in loadInitialUrl; the reload click handlers reuse url and
     * accessToken from here.
     */
    private String title;
    private String url;
    private String accessToken;
    private String jsonData;

    private Unbinder unbinder;

    /**
     * 启动WebView
     */
    public static void start(Context context, String url, String title, String jsonData) {
        // With an expired token the launch waits for an asynchronous refresh; otherwise it starts
        // right away with the stored token.
        if (DateUtils.isTokenExpired(context)) {
            refreshTokenAndStart(context, url, title, jsonData);
        } else {
            // The Bearer prefix is added here so the activity can put the extra straight into an
            // Authorization header.
            String accessToken = "Bearer " + TokenStore.getAccessToken(context);
            Intent intent = new Intent(context, SideEffectsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("access_token", accessToken);
            intent.putExtra("json_data", jsonData);
            context.startActivity(intent);
        }

    }

    /**
     * Posts a refresh_token grant to the token endpoint and starts the activity only after a
     * usable response; on failure no activity starts and the login-expired dialog is shown
     * instead.
     */
    private static void refreshTokenAndStart(final Context context, final String url, final String title, final String jsonData) {
        String refresh_token = TokenStore.getRefreshToken(context);
        Map<String, String> param = new HashMap<>();
        param.put("grant_type", "refresh_token");
        param.put("refresh_token", refresh_token);
        // This request uses a fixed Basic Authorization header, not the user's Bearer token.
        OkHttpManager.post()
                .url(ApiUrls.TOKEN_URL)
                .params(param)
                .addHeader("Authorization", "Basic cGF0aWVudF9hcHA6")
                .build()
                .execute(new StringCallback(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SucLoginBean bean = new JsonParser<SucLoginBean>().fromJson(response, SucLoginBean.class);
                            // A response counts as failed when it doesn't parse, carries an error,
                            // or has status error or fail; any other status is taken as success.
                            if (bean == null || bean.getError() != null || "error".equals(bean.getStatus()) || "fail".equals(bean.getStatus())) {
                                DialogUtils.dismissLoading();
                                DialogUtils.showLoginExpired();
                            } else {
                                // The new tokens are saved before launching, so
                                // handleNetworkRequest, which reads the token from TokenStore,
                                // later uses the refreshed one.
                                TokenStore.saveLogin(context, bean);
                                String access_token = "Bearer " + bean.getAccess_token();
                                Intent intent = new Intent(context, SideEffectsActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                intent.putExtra("json_data", jsonData);
                                intent.putExtra("access_token", access_token);
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            // A parse exception is handled the same way as a failed refresh.
                            DialogUtils.dismissLoading();
                            DialogUtils.showLoginExpired();
                        }

                    }
                });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Binding fills the @BindView fields and click listeners, so it must come after
        // setContentView and before any method touches mWvWebView.
        unbinder = ButterKnife.bind(this);
        // The client and default handler are set before the first load, and loadInitialUrl must
        // run before initListeners because it sets the title field. If loadInitialUrl calls
        // finish(), onCreate still goes on to initListeners.
        initWebView();
        loadInitialUrl();
        initListeners();

    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, SideEffectsActivity.this));
        // Bridge messages with no registered handler name go to ToastDefaultHandler.
        mWvWebView.setDefaultHandler(new ToastDefaultHandler());
    }

    private void loadInitialUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        jsonData = intent.getStringExtra("json_data");
        LogUtils.log("------------------ mUrl = " + url);

        // Without a url there is nothing to load, so the screen shows an error toast and closes.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
            return;
        }

        // An empty token loads the page with no headers; otherwise the token, already prefixed
        // with Bearer, is sent as the Authorization header.
        if (TextUtils.isEmpty(accessToken)) {
            mWvWebView.loadUrl(url);
        } else {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", accessToken);
            mWvWebView.loadUrl(url, extraHeaders);
        }
    }

    private void initListeners() {
        // A title from the Intent wins; without one, onReceivedTitle below takes the page's own
        // title.
        if (!TextUtils.isEmpty(title)) {
            mTlTitleView.setTitle(title);
        }
        mWvWebView.setVisibility(View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);

        // Page script calls this handler to have native code perform its HTTP request; the
        // response body goes back to the page through function.
        mWvWebView.registerHandler("callAndoridNativeNetworkHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("medicEdit", data);
                handleNetworkRequest(data, function);
            }
        });

        // Control messages from the page: action 1 closes the screen, and FinishedLoadBridge means
        // the page is ready to receive the Intent JSON. Malformed JSON or a missing data or action
        // field throws and also closes the screen.
        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    TransferDataBean tranferDataBean = new Gson().fromJson(data, TransferDataBean.class);
                    Log.e("SideEffectsActivity", "===============>" + data);
                    if (tranferDataBean.getData().getAction().equals("1")) {
                        finish();
                    } else if (tranferDataBean.getData().getAction().equals("FinishedLoadBridge")) {
                        if (jsonData != null) {
                            // The JSON is sent only after the page has signalled readiness, so its
                            // receiving handler already exists; the page's reply is ignored.
                            mWvWebView.callHandler("_AndroidNativeHandleJSAccess", jsonData, new CallBackFunction() {
                                @Override
                                public void onCallBack(String s) {

                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    finish();
                }
            }
        });

        mWvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At full progress the error page replaces the WebView when no network is
                // connected, and the WebView returns when it is; any loading dialog is then
                // dismissed.
                if (newProgress == 100 && mLlServerErrorPage != null) {
                    if (!NetworkUtils.isNetworkConnected(SideEffectsActivity.this)) {
                        mLlServerErrorPage.setVisibility(View.VISIBLE);
                        mWvWebView.setVisibility(View.GONE);
                    } else {
                        mLlServerErrorPage.setVisibility(View.GONE);
                        mWvWebView.setVisibility(View.VISIBLE);
                    }
                    dismissLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(SideEffectsActivity.this.title) && !TextUtils.isEmpty(title)) {
                    mTlTitleView.setTitle(title);
                }
            }
        });
    }

    /**
     * 处理网络请求
     * 这里可以根据data类型处理，类似DELETE、POST、PATCH
     */
    private void handleNetworkRequest(String data, final CallBackFunction function) {

        // A payload that parses to null is ignored and the page gets no reply.
        final JsDataBean jsDataBean = new JsonParser<JsDataBean>().fromJson(data, JsDataBean.class);
        if (jsDataBean != null) {
            String url = "";
            if (!StringUtils.isEmpty(jsDataBean.getUrl())) {
                String[] urlArr = jsDataBean.getUrl().split("v0");
                if (urlArr.length < 2) {
                    return;
                }
                url = ApiUrls.getBaseUrl() + urlArr[1];
            }
            Map<String, String> extraHeaders = new HashMap<>();
            // Each request reads the token currently in TokenStore rather than the Intent's token,
            // so it picks up any refresh saved since launch.
            extraHeaders.put("Authorization", "Bearer " + TokenStore.getAccessToken(this));
            RequestCall requestCall = null;
            // POST, PATCH and DELETE send the page's body with its content type, while GET sends
            // headers only. Type names must match in upper case; any other type leaves requestCall
            // null and the page gets no reply.
            if ("POST".equals(jsDataBean.getType())) {
                PostRequest postRequest = new PostRequest(url,
                        null,
                        extraHeaders,
                        jsDataBean.getData(),
                        MediaType.parse(jsDataBean.getContentType()));
                requestCall = new RequestCall(postRequest);
            } else if ("GET".equals(jsDataBean.getType())) {
                GetRequest getRequest = new GetRequest(url,
                        null,
                        extraHeaders);
                requestCall = new RequestCall(getRequest);
            } else if ("PATCH".equals(jsDataBean.getType())) {
                PatchRequest patchRequest = new PatchRequest(url,
                        null,
                        extraHeaders,
                        jsDataBean.getData(),
                        MediaType.parse(jsDataBean.getContentType()));
                requestCall = new RequestCall(patchRequest);
            } else if ("DELETE".equals(jsDataBean.getType())) {
                DeleteRequest deleteRequest = new DeleteRequest(url,
                        null,
                        extraHeaders,
                        jsDataBean.getData(),
                        MediaType.parse(jsDataBean.getContentType()));
                requestCall = new RequestCall(deleteRequest);
            }
            if (requestCall == null) {
                return;
            }
            requestCall.execute(new CommonStringCallBack(this) {
                @Override
                public void onResponse(String data, int id) {
                    // Only a successful POST shows the upload toast; for every type the raw
                    // response body is passed back to the page.
                    if ("POST".equals(jsDataBean.getType())) {
                        ToastUtils2.show(SideEffectsActivity.this, R.string.upload_success);
                    }
                    function.onCallBack(data);
                }
            });
        }
    }

    /**
     * Reloads the Intent url, adding the stored Authorization header unless the token is null;
     * exceptions from loading are only printed.
     */
    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicking the title text reloads the page the same way.
     */
    @OnClick(R.id.tv_title_text)
    public void onReloadAgainClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicking anywhere on the title bar also reloads the page.
     */
    @OnClick(R.id.tl_title_view)
    public void onTitleReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog only if one is set, ignoring any exception from dismiss.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Fallback for bridge messages without a named handler: shows the message text as a short
     * toast only when the sender supplied a callback, and never invokes that callback.
     */
    class ToastDefaultHandler extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast.makeText(SideEffectsActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's page history and leaves the activity only when
        // there is no earlier page.
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading is stopped and history, cache including disk files, form data and SSL choices
        // are cleared before the WebView is destroyed.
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
        // unbinding clears the view fields, so it runs after the WebView cleanup
        unbinder.unbind();
    }

}
