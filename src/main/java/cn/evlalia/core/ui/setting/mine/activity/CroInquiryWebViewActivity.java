/*
 * Shows one inquiry form in a JS bridge WebView and relays the page's network calls to the app's
 * API. launch checks the token first, then passes the URL, titles, form id and a "Bearer" token to
 * the activity. onCreate binds views, configures the WebView, reads those extras, requests the
 * form's status, loads the page with an Authorization header and registers the bridge handlers.
 * One handler rebuilds a request from the page's JSON against the API base URL and hands the raw
 * response back, and the other reveals the submitted panel.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.CroTransferDataBean;
import cn.evlalia.core.model.bean.JsDataBean;
import cn.evlalia.core.model.bean.success.SucCroInquiryStatusBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.api.AuthManager;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.js.client.JsBridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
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

public class CroInquiryWebViewActivity extends BaseActivity {

    @BindView(R.id.tl_title_view)
    TitleLayout             mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    @BindView(R.id.ll_submit_success)
    LinearLayout llSubmitSuccess;
    @BindView(R.id.tv_cro_title)
    TextView tvCroTitle;
    @BindView(R.id.tv_cro_project_name)
    TextView tvCroProjectName;

    private String accessToken;
    private String url;
    private String projectName;
    private LoadingDialog loadingDialog;
    private String        title;
    private String        formId;
    private Unbinder      unbinder;

    public static void launch(final Context context, final String url, String title, String fileName, String projectName) {
        // The activity is started only from the success callback. A failed token check leaves the
        // caller on screen and only calls DialogUtils.dismiss and reset.
        AuthManager.checkToken(context, new AuthManager.TokenCallback() {
            @Override
            public void onSuccess(String token) {
                // The stored token keeps its "Bearer " prefix so it can be used directly as the
                // Authorization header value.
                String accessToken = "Bearer " + TokenStore.getAccessToken(context);
                Intent i = new Intent(context, CroInquiryWebViewActivity.class);
                i.putExtra("url", url);
                i.putExtra("title", title);
                // The fileName argument travels as the form id and later completes the status
                // request path.
                i.putExtra("FORM_ID", fileName);
                i.putExtra("access_token", accessToken);
                i.putExtra("PROJECT", projectName);
                context.startActivity(i);

            }

            @Override
            public void onFailure() {
                DialogUtils.dismiss();
                DialogUtils.reset();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_cro);
        // Views must be bound before initWebView, initData and registerJsHandlers, because all
        // three touch the bound fields.
        unbinder = ButterKnife.bind(this);
        initWebView();
        initData();
        registerJsHandlers();
    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        // The bridge client is set before initData issues the first load, so the first page
        // already runs through JsBridgeWebViewClient.
        mWvWebView.setWebViewClient(new JsBridgeWebViewClient(mWvWebView, this));
        mWvWebView.setDefaultHandler(new ToastHandler());
    }

    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        formId = intent.getStringExtra("FORM_ID");
        projectName = intent.getStringExtra("PROJECT");
        tvCroTitle.setText(title);
        tvCroProjectName.setText(projectName);
        LogUtils.log(">>>>>>>>>>>> title = " + title + " >>> " + projectName);
        // The status request is sent whatever the URL turns out to be, and its result only toggles
        // the submitted panel.
        loadFormStatus();
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
        } else {
            // When the activity is started through launch, the token extra is at least "Bearer ",
            // so the header branch is taken. The plain load covers an intent without that extra.
            if (TextUtils.isEmpty(accessToken)) {
                mWvWebView.loadUrl(url);
            } else {
                // Send the token as Authorization header
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, params);
            }
        }

    }

    private void loadFormStatus() {
        OkHttpManager.get()
                .url(ApiUrls.CRO_INQUIRY_STATUS + formId).build()
                .execute(new ResultCallBack(mContext, SucCroInquiryStatusBean.class, false) {
                    @Override
                    public void onResponse(Object responseObj, int id) {
                        SucCroInquiryStatusBean jsonBean = (SucCroInquiryStatusBean) responseObj;
                        // The null check covers a response that arrives after onDestroy, when
                        // unbind has already set llSubmitSuccess to null.
                        if (jsonBean.isSuccess() && llSubmitSuccess != null) {
                            String status = jsonBean.data.getStatus();
                            // Only the exact status "SUBMIT" shows the panel, and any other value,
                            // including null, hides it.
                            if (TextUtils.equals(status, "SUBMIT")) {
                                llSubmitSuccess.setVisibility(View.VISIBLE);
                            } else {
                                llSubmitSuccess.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
    }

    private void registerJsHandlers() {
        mTlTitleView.setTitle("调查表填写");
        mWvWebView.setVisibility(View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        // The response from the request that handleNativeCall relays goes back to the page through
        // function.
        mWvWebView.registerHandler("callAndoridNativeNetworkHandle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.log(data);
                handleNativeCall(data, function);
            }
        });

        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.log("=========== dataobj = " + data);
                try {
                    Gson gson = new Gson();
                    // A malformed payload throws inside the try and is only logged, and this
                    // handler never replies through function.
                    CroTransferDataBean transferDataBean = gson.fromJson(data, CroTransferDataBean.class);
                    String transferData = transferDataBean.getData();
                    // Only a data field of exactly "3" reveals the submitted panel, and other
                    // values are ignored.
                    if (TextUtils.equals("3", transferData)) {
                        showSubmitSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mWvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The work runs only once loading reaches 100. The null check skips it after
                // unbind has cleared the view fields.
                if (newProgress == 100) {
                    if (mLlServerErrorPage != null) {
                        if (!NetworkUtils.isConnected(mContext)) {
                            mLlServerErrorPage.setVisibility(View.VISIBLE);
                            mWvWebView.setVisibility(View.GONE);
                        } else {
                            mLlServerErrorPage.setVisibility(View.GONE);
                            mWvWebView.setVisibility(View.VISIBLE);
                        }
                        dismissLoading();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String s) {
                if (TextUtils.isEmpty(title)) {
                    TextUtils.isEmpty(s);
                }
            }

        });
    }

    /**
     * Compares the WebView's current page with the intent URL by host (ignoring case), scheme and
     * port, but not by path or query. A page on the same host with different letter case and
     * another path matches. The same host over another scheme does not match, and neither does an
     * explicit port written on one side only, because getPort returns -1 when no port is written.
     */
    private boolean isPageFromLoadedOrigin() {
        String currentUrl = mWvWebView.getUrl();
        // With either URL empty the answer is false, so bridge calls are dropped before any page
        // has loaded.
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(this.url)) {
            return false;
        }
        Uri loaded = Uri.parse(this.url);
        Uri current = Uri.parse(currentUrl);
        return loaded.getHost() != null
                && loaded.getHost().equalsIgnoreCase(current.getHost())
                && TextUtils.equals(loaded.getScheme(), current.getScheme())
                && loaded.getPort() == current.getPort();
    }

    private void handleNativeCall(String data, CallBackFunction function) {
        // Requests are relayed only while the WebView is still on the origin of the loaded URL.
        // Otherwise the call returns without answering the page.
        if (!isPageFromLoadedOrigin()) {
            return;
        }
        JsonParser<JsDataBean> parser = new JsonParser<>();
        JsDataBean jsDataBean = parser.parse(data, JsDataBean.class);
        if (jsDataBean != null) {
            Map<String, String> urlParams = new HashMap<>();
            // The header is rebuilt from the current stored token on each call, not from the token
            // extra.
            urlParams.put("Authorization", "Bearer " + TokenStore.getAccessToken(this));
            RequestCall requestCall = null;
            String url = "";
            if (!StringUtils.isEmpty(jsDataBean.getUrl())) {
                // Only the text after "v0" is kept and appended to ApiUrls.getBaseUrl(). For
                // example, "…/api/v0/forms/7" splits into "…/api/" and "/forms/7", giving the base
                // URL plus "/forms/7". A URL with no "v0" gives one piece and the call is dropped,
                // and with a second "v0" only the text between the first two is kept.
                String[] urlArr = jsDataBean.getUrl().split("v0");
                if (urlArr.length < 2) {
                    return;
                }
                url = ApiUrls.getBaseUrl() + urlArr[1];
            }
            // The method name is matched exactly and case-sensitively. GET sends no body, while
            // POST, PATCH and DELETE send the page's data with the media type parsed from its
            // content type.
            if ("POST".equals(jsDataBean.getType())) {
                PostRequest postRequest = new PostRequest(url, null, urlParams, jsDataBean.getData(), MediaType.parse(jsDataBean.getContentType()));
                requestCall = new RequestCall(postRequest);
            } else if ("GET".equals(jsDataBean.getType())) {
                GetRequest getRequest = new GetRequest(url, null, urlParams);
                requestCall = new RequestCall(getRequest);
            } else if ("PATCH".equals(jsDataBean.getType())) {
                PatchRequest postRequest = new PatchRequest(url, null, urlParams, jsDataBean.getData(), MediaType.parse(jsDataBean.getContentType()));
                requestCall = new RequestCall(postRequest);
            } else if ("DELETE".equals(jsDataBean.getType())) {
                DeleteRequest deleteRequest = new DeleteRequest(url, null, urlParams, jsDataBean.getData(), MediaType.parse(jsDataBean.getContentType()));
                requestCall = new RequestCall(deleteRequest);
            }
            // Any other method string leaves requestCall null, and the page gets no reply.
            if (requestCall == null) {
                return;
            }
            requestCall.execute(new CommonStringCallBack(this) {

                @Override
                public void onSuccess(String response, int id) {
                    ToastUtils2.show(context, R.string.upload_success);
                    function.onCallBack(response);
                }
            });
        }
    }

    /**
     * 显示填写成功的提示
     */
    private void showSubmitSuccess() {
        llSubmitSuccess.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_see_inquiry)
    public void onClick() {
        CROInquiryListActivity.start(mContext);
    }

    @OnClick({R.id.tv_title_text})
    public void onReloadAgainClick() {
        // Repeats the initial load with the token extra. Unlike initData, only a null token skips
        // the header, so an empty token is still sent as the header value.
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
            } else {
                // Send the token as Authorization header
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_reload})
    public void onReloadClick() {
        try {
            if (accessToken == null) {
                mWvWebView.loadUrl(url);
            } else {
                // Send the token as Authorization header
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, params);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default bridge handler: it logs every message and shows the data as a toast only when the
     * page supplied a callback, but it never calls that callback.
     */
    class ToastHandler extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            LogUtils.log(">>>>>>>>>. data = " + data);
            if (function != null) {
                Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity instead of moving back through the WebView's history.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls the view fields, which is why late callbacks
        // check them for null.
        unbinder.unbind();
        super.onDestroy();
    }
}
