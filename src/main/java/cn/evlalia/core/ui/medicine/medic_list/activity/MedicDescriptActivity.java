/*
 * Shows a web page in a JS-bridge WebView with a Bearer token header, then pushes manual data
 * fetched from the server into the page once the page reports that its bridge is ready. The static
 * start method checks whether the stored token has expired; if it has, it refreshes the token
 * first, otherwise it launches at once. In both cases the url, title, header value and a manual
 * code are passed as intent extras. onCreate binds the views, starts the page load, and then
 * registers the bridge handler and the chrome client. A FinishedLoadBridge message from the page
 * triggers the manual request, whose response is either sent back through a named JS handler or
 * replaced by an empty-data view.
 */
package cn.evlalia.core.ui.medicine.medic_list.activity;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.TransferDataBean;
import cn.evlalia.core.model.bean.success.MedicDescriptResponseBean;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.EmptyTipLayout;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MedicDescriptActivity extends BaseActivity {

    /**
     * All four are filled from intent extras in loadFromIntent. accessToken already carries the
     * Bearer prefix, and jsonData is used as the manual code path segment in fetchManualData.
     */
    private String url, title, accessToken, jsonData;
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    private LoadingDialog progressDialog;
    @BindView(R.id.server_error_page) LinearLayout mLlServerErrorPage;
    @BindView(R.id.empty_data_page) EmptyTipLayout mEmptyTipLayout;
    private Unbinder unbinder;

    /**
     * Entry point for callers. When the stored token has expired, the launch waits until a refresh
     * request returns, so the activity may open later or not at all. Otherwise it starts at once
     * with the stored token prefixed by Bearer, the same header form the refresh path builds.
     */
    public static void start(Context context, String url, String title, String jsonData) {
        if (DateUtils.isTokenExpired(context)) {
            startWithRefreshedToken(context, url, title, jsonData);
        } else {
            String accessToken = "Bearer " + TokenStore.getAccessToken(context);
            Intent intent = new Intent(context, MedicDescriptActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("access_token", accessToken);
            intent.putExtra("json_data", jsonData);
            context.startActivity(intent);
        }
    }

    /**
     * Exchanges the stored refresh token for new tokens using a refresh_token grant and a Basic
     * client header. The tokens are saved and the activity started with the new access token only
     * when the response parses, has no error field, and has a status other than error or fail. Any
     * other response, or a parse exception, shows the login-expired handling and sends the user to
     * login instead.
     */
    private static void startWithRefreshedToken(final Context context, final String url, final String title, final String jsonData) {
        final String refreshToken = TokenStore.getRefreshToken(context);

        final Map<String, String> postMap = new HashMap<>();
        postMap.put("grant_type", "refresh_token");
        postMap.put("refresh_token", refreshToken);

        OkHttpManager
                .post()
                .url(ApiUrls.OAUTH_TOKEN)
                .params(postMap)
                .addHeader("Authorization", "Basic cGF0aWVudF9hcHA6")
                .build()
                .execute(new StringCallback(context) {
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            SucLoginBean sucLoginBean = new JsonParser<SucLoginBean>().parse(response, SucLoginBean.class);

                            if (sucLoginBean != null && sucLoginBean.getError() == null && !"error".equals(sucLoginBean.getStatus()) && !"fail".equals(sucLoginBean.getStatus())) {
                                TokenStore.saveLoginInfo(context, sucLoginBean);

                                String accessToken = "Bearer " + sucLoginBean.getAccess_token();
                                Intent intent = new Intent(context, MedicDescriptActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                intent.putExtra("access_token", accessToken);
                                intent.putExtra("json_data", jsonData);
                                context.startActivity(intent);
                            } else {
                                DialogUtils.onLoginExpired();
                                DialogUtils.toLogin();
                            }
                        } catch (Exception e) {
                            DialogUtils.onLoginExpired();
                            DialogUtils.toLogin();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medic_descript);
        unbinder = ButterKnife.bind(this);

        // setupListeners runs after loadFromIntent has started the load, and it still runs when an
        // empty url has called finish, because finish only schedules closing.
        setupWebView();
        loadFromIntent();
        setupListeners();
    }

    private void setupWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, this));
        // Bridge messages the page sends without a handler name go to ToastHandler.
        mWvWebView.setDefaultHandler(new ToastHandler());
    }

    private void loadFromIntent() {
        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        jsonData = intent.getStringExtra("json_data");

        // An empty or missing url shows a toast and closes the screen. A missing token loads the
        // page without an Authorization header.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
        } else {
            if (TextUtils.isEmpty(accessToken)) {
                mWvWebView.loadUrl(url);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);
            }
        }
    }

    /**
     * Requests the manual by appending the code as a path segment, so code A12 gives MEDIC_MANUAL
     * + "/A12". When the call succeeds and manualInfo is present, the raw response is wrapped in a
     * manual message and sent to the page. When manualInfo is null, the WebView is hidden and the
     * empty layout is shown with content 1002. When isSuccess is false, the views stay as reset
     * below.
     */
    private void fetchManualData(String manualCode) {

        OkHttpManager
                .get()
                .url(ApiUrls.MEDIC_MANUAL + "/" + manualCode)
                .build()
                .execute(new CommonStringCallBack(this) {
                    @Override
                    public void onResponse(String response, int id) {

                        // The response can arrive after onDestroy, when unbind has set the view
                        // fields to null; this check stops the callback from touching them.
                        if (mWvWebView == null) {
                            return;
                        }
                        // Each response first restores the page view, so an earlier empty or error
                        // state does not linger.
                        mWvWebView.setVisibility(View.VISIBLE);
                        mLlServerErrorPage.setVisibility(View.GONE);
                        mEmptyTipLayout.setVisibility(View.GONE);

                        MedicDescriptResponseBean sucConsulationDesBean = new Gson().fromJson(response, MedicDescriptResponseBean.class);

                        if (sucConsulationDesBean.isSuccess()) {
                            if (sucConsulationDesBean.data.getManualInfo() != null) {
                                final MedicDescriptionBean medicDescriptionBean = new MedicDescriptionBean();
                                medicDescriptionBean.setAction("manual");
                                medicDescriptionBean.setBusinessType("manual");
                                // The raw response string, not the parsed bean, becomes the data
                                // field, so the page receives the server JSON as a string nested
                                // inside the message.
                                medicDescriptionBean.setData(response);
                                String toJson = new Gson().toJson(medicDescriptionBean);
                                Log.d("MedicDescriptActivity", toJson);
                                mWvWebView.callHandler("_AndroidNativeHandleJSAccess", toJson, new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                        // the page's reply is not used
                                    }
                                });
                            } else {
                                mWvWebView.setVisibility(View.GONE);
                                mLlServerErrorPage.setVisibility(View.GONE);
                                mEmptyTipLayout.setVisibility(View.VISIBLE);
                                mEmptyTipLayout.setLayoutContent(1002);
                            }
                        }
                    }
                });
    }

    private void setupListeners() {

        // A title from the intent takes precedence; onReceivedTitle uses the page's own title only
        // when this one is empty.
        if (!TextUtils.isEmpty(title)) {
            mTlTitleView.setTitle(title);
        }

        mWvWebView.setVisibility(View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        mEmptyTipLayout.setVisibility(View.GONE);

        // Receives the page's messages. The manual is requested only on the FinishedLoadBridge
        // action, so data is pushed only after the page has reported its bridge ready; other
        // actions are ignored.
        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    TransferDataBean json = new Gson().fromJson(data, TransferDataBean.class);
                    Log.e("MedicDescriptActivity", "===============>" + data);
                    // Malformed data, or a message missing its data or action, throws here and the
                    // catch closes the screen.
                    if (json.getData().getAction().equals("FinishedLoadBridge")) {
                        // Without a manual code nothing is fetched and the page stays as loaded.
                        if (jsonData != null) {
                            fetchManualData(jsonData);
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
                // The error page is chosen from the device's connectivity at full progress, not
                // from whether the page itself loaded successfully.
                if (newProgress == 100) {
                    //加载完毕
                    //判断加载错误页面是否显示
                    if (mLlServerErrorPage != null) {
                        if (!NetworkUtils.isConnected(MedicDescriptActivity.this)) {
                            mLlServerErrorPage.setVisibility(View.VISIBLE);
                            mWvWebView.setVisibility(View.GONE);
                            mEmptyTipLayout.setVisibility(View.GONE);
                        } else {
                            mLlServerErrorPage.setVisibility(View.GONE);
                            mWvWebView.setVisibility(View.VISIBLE);
                            mEmptyTipLayout.setVisibility(View.GONE);
                        }
                        dismissProgress();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {

                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(webTitle)) {
                    mTlTitleView.setTitle(webTitle);
                }
            }
        });
    }

    /**
     * Repeats the load from loadFromIntent, adding the Authorization header when a token is
     * present.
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
     * Tapping the title bar reloads the page the same way as the reload button.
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
     * Shows the raw data of unnamed bridge messages as a short toast, but only when the page
     * supplied a reply callback; that callback is not invoked.
     */
    class ToastHandler extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {

            if (function != null) {
                Toast.makeText(MedicDescriptActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Errors from dismissing are swallowed so that reaching full page progress cannot crash the
     * activity here.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when the WebView has no
        // earlier page.
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before teardown. The WebView is stopped, cleared and
        // destroyed before unbind, because unbind nulls the field and the view could no longer be
        // reached afterwards.
        OkHttpManager.cancelAll();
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
        unbinder.unbind();
    }
}
