/*
 * Shows a sleep, diet or exercise record page in a bridged WebView and answers the page's bridge
 * calls. The static start method gets authorization first, then passes the URL, title, access type
 * and a bearer header value through the intent. onCreate binds the views, loads the URL and then
 * registers the bridge handlers. Through the bridge, the page can have the activity run HTTP
 * requests for it, report a saved record (which posts a HealthRecord event and closes the screen),
 * or report that the bridge is ready (which sends the access type back). The title extra selects
 * both the record type and the analytics event name.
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
import cn.evlalia.core.model.event.HealthRecord;
import cn.evlalia.core.model.bean.JsDataBean;
import cn.evlalia.core.model.bean.MedicDescriptionBean;
import cn.evlalia.core.model.bean.TransferDataBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.api.AuthManager;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.request.DeleteRequest;
import cn.evlalia.core.utils.okhttp.request.GetRequest;
import cn.evlalia.core.utils.okhttp.request.PatchRequest;
import cn.evlalia.core.utils.okhttp.request.PostRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载生活记录（睡眠、饮食、运动）网页，并通过 JsBridge 与网页交互
 */

public class LifeCollectActivity extends BaseActivity {


    /**
     * Set by ButterKnife.bind in onCreate and released at the end of onDestroy, after the WebView
     * cleanup.
     */
    private Unbinder unbinder;
    /**
     * Page address from the intent, reused by both reload click handlers.
     */
    private String url;
    /**
     * Title extra. Besides the header text, it is compared with the sleep, diet and sport string
     * resources to pick the HealthRecord type and the analytics event.
     */
    private String title;
    private LoadingDialog loadingDialog;
    /**
     * Complete Authorization header value, already prefixed with "Bearer " by start.
     */
    private String accessToken;
    /**
     * Value from the caller, sent to the page as both businessType and data once the bridge
     * reports it has finished loading.
     */
    private String accessType;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;


    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;

    /**
     * Opens the activity only after AuthManager reports success, so every launch through this
     * method carries a header value.
     */
    public static void start(Context context, String url, String title,String accessType) {
        AuthManager.requestAuth(context, new AuthManager.TokenCallback() {
            @Override
            public void onSuccess(String accessToken) {
                // The header uses the token read from TokenStore after authorization, not the
                // callback's accessToken argument.
                String access_token = "Bearer " + TokenStore.getToken(context);
                Intent intent = new Intent(context, LifeCollectActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("ACCESS_TYPE",accessType);
                intent.putExtra("access_token", access_token);

                context.startActivity(intent);
            }

            @Override
            public void onFailure() {
                // On failure the activity is not opened; the expired dialog is shown and the user
                // is sent to login.
                DialogUtils.showExpiredDialog();
                DialogUtils.goToLogin();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Views must be bound before setupWebView and the first load use them. If
        // readIntentAndLoad calls finish, the rest of this method still runs.
        unbinder = ButterKnife.bind(this);
        setupWebView();
        readIntentAndLoad();
        setupListeners();
    }

    /**
     * Installs the bridge-aware client and makes ToastHandler the fallback for bridge messages
     * that name no registered handler.
     */
    private void setupWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, this));
        mWvWebView.setDefaultHandler(new ToastHandler());
    }


    /**
     * A missing or empty URL shows a toast and closes the screen; otherwise the page loads, with
     * or without an auth header.
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        accessType=intent.getStringExtra("ACCESS_TYPE");
        if (TextUtils.isEmpty(this.url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
        } else {
            if (TextUtils.isEmpty(accessToken)) {

                    mWvWebView.loadUrl(this.url);
                }else {
                // The header map applies to this initial load request.
                Map<String, String> authHeadersMap = new HashMap<>();
                    authHeadersMap.put("Authorization", accessToken);
                    mWvWebView.loadUrl(this.url, authHeadersMap);
                }
            }
        }



    /**
     * Uses the title extra when present; otherwise onReceivedTitle fills it in from the page.
     */
    private void setupListeners() {
        if (!TextUtils.isEmpty(title))
            mTlTitleView.setTitle(title);

        mWvWebView.setVisibility(View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);

        // The page's HTTP requests arrive here as JSON and are run natively with the stored token;
        // the bridge callback receives the raw response body.
        mWvWebView.registerHandler("callAndoridNativeNetworkHandle",new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                Log.e("medicEdit",data);
                uploadMedicData(data,function);
            }
        });


        // The page sends JSON with data.action: "1" means a record was saved, and
        // "FinishedLoadBridge" means the page is ready for the access type.
        mWvWebView.registerHandler("transferDataToAndroidNativeHandle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try{
                    TransferDataBean bean=new Gson().fromJson(data,TransferDataBean.class);
                    if(bean.getData().getAction().equals("1")){
                        HealthRecord record = new HealthRecord();
                        // Sleep gives type 3, diet 2 and sport 1; any other title leaves type at
                        // its default. A null title throws here and falls through to the catch,
                        // which closes the screen.
                        if(title.equals(getString(R.string.health_sleep_detail))){
                            record.type = 3;
                        }else if(title.equals(getString(R.string.health_diet_detail))){
                            record.type = 2;
                        }else if(title.equals(getString(R.string.health_sport_detail))){
                            record.type = 1;
                        }
                        EventBus.getDefault().post(record);
                        finish();
                    }else if(bean.getData().getAction().equals("FinishedLoadBridge")){
                        MedicDescriptionBean descriptionBean=new MedicDescriptionBean();
                        descriptionBean.setAction("manual");
                        descriptionBean.setBusinessType(accessType);
                        descriptionBean.setData(accessType);
                        String data2 = new Gson().toJson(descriptionBean);
                        // Sends action "manual" with the access type to the page's handler; the
                        // page's reply is ignored.
                        mWvWebView.callHandler("_AndroidNativeHandleJSAccess", data2, new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    }
                }catch (Exception e){
                    // Any failure, such as malformed JSON or a null data or action field, finishes
                    // the activity.
                    finish();
                }

            }
        });
        //设置Web视图
        mWvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Completion is judged only by progress reaching 100. The error page is then
                // chosen by current connectivity, not by the page's HTTP result.
                if (newProgress == 100) {
                    // 网页加载完成
                    if (mLlServerErrorPage != null) {
                        //判断网络状况
                        boolean available = NetworkUtils.isNetworkAvailable(LifeCollectActivity.this);
                        if (!available) {
                            // 可显示错误页面
                            mLlServerErrorPage.setVisibility(View.VISIBLE);
                            mWvWebView.setVisibility(View.GONE);
                        } else {
                            // 加载成功
                            mLlServerErrorPage.setVisibility(View.GONE);
                            mWvWebView.setVisibility(View.VISIBLE);
                        }
                        // 取消进度条
                        dismissLoading();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title is used only when no title extra was given.
                if(TextUtils.isEmpty(LifeCollectActivity.this.title) && !TextUtils.isEmpty(title)){
                    mTlTitleView.setTitle(title);
                }
            }
        });
    }

    /**
     * Parses the bridge JSON into method, URL, body and content type, rebuilds the URL on the
     * app's base address, and runs the request. Only a successful response calls back to the page;
     * an early return leaves the page's callback uncalled.
     */
    private void uploadMedicData(String data,final CallBackFunction callback) {

        JsDataBean bean=new JsonParser<JsDataBean>().fromJson(data,JsDataBean.class);
        if(bean!=null){

            String url="";
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + TokenStore.getToken(this));
            if(!StringUtils.isEmpty(bean.getUrl())){
                // Only the segment after the first "v0" is kept: "x/v0/records" splits into "x/"
                // and "/records", giving base URL plus "/records". An empty bean URL leaves url as
                // "".
                String strs[]=bean.getUrl().split("v0");
                // A URL without "v0" yields a single piece, so nothing is sent.
                if(strs.length<2){
                    return;
                }
                url=ApiUrls.getBaseUrl()+strs[1];
            }
            RequestCall call = null;

            // Method names must match exactly and in upper case; any other type leaves call null
            // and the method returns.
            if("POST".equals(bean.getType())){
                PostRequest request=new PostRequest(url,null,headers,bean.getData(), MediaType.parse(bean.getContentType()));
                call=new RequestCall(request);
            }else if("GET".equals(bean.getType())){
                GetRequest request=new GetRequest(url,null,headers);
                call=new RequestCall(request);
            }else if("PATCH".equals(bean.getType())){
                PatchRequest request=new PatchRequest(url,null,headers,bean.getData(), MediaType.parse(bean.getContentType()));
                call=new RequestCall(request);
            }else if("DELETE".equals(bean.getType())){
                DeleteRequest request=new DeleteRequest(url,null,headers,bean.getData(), MediaType.parse(bean.getContentType()));
                call=new RequestCall(request);
            }
            if(call==null){
                return;
            }
            call.execute(new CommonStringCallBack(LifeCollectActivity.this) {
                @Override
                public void onResponse(final String response, int id) {
                    ToastUtils2.show(LifeCollectActivity.this, R.string.upload_success);
                    String actionName="";
                    if (TextUtils.equals(title, getString(R.string.health_sleep_detail))) {
                        actionName = "sleep_result";
                    } else if (TextUtils.equals(title, getString(R.string.health_diet_detail))) {
                        actionName = "food_result";
                    } else if (TextUtils.equals(title, getString(R.string.health_sport_detail))) {
                        actionName = "motion_result";
                    }
                    // When the title matches none of the three resources, an empty event name is
                    // tracked.
                    GrowingIO.getInstance().track(actionName);
                    callback.onCallBack(response);
                }
            });
        }
    }

    /**
     * Bound to the title text view. Reloads the same URL, adding the Authorization header only
     * when a token extra exists; exceptions are printed and swallowed.
     */
    @OnClick(R.id.tv_title_text)
    public void onReloadAgainClick() {
        try {
            if(accessToken==null){
                mWvWebView.loadUrl(this.url);
            }else {
                Map<String, String> authHeadersMap = new HashMap<>();
                authHeadersMap.put("Authorization", accessToken);
                mWvWebView.loadUrl(this.url, authHeadersMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reload logic as onReloadAgainClick, bound to the tv_reload view.
     */
    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        try {
            if(accessToken==null){
                mWvWebView.loadUrl(this.url);
            }else {
                Map<String, String> authHeadersMap = new HashMap<>();
                authHeadersMap.put("Authorization", accessToken);
                mWvWebView.loadUrl(this.url, authHeadersMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks loadingDialog for null and ignores any exception from dismiss, so it is harmless to
     * call when no dialog is showing.
     */
    public void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the message text as a toast only when the page supplied a callback; it never replies
     * through that callback.
     */
    class ToastHandler extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction callback) {
            if (callback != null) {
                Toast.makeText(LifeCollectActivity.this, data, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Closes the activity directly, so back never steps through the page's web history.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and pauses the page, then clears history, cache, form data and SSL choices before
        // destroying the view, so no page state outlives the screen.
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
        // 解绑会把视图字段置空，所以放在清理 WebView 之后
        unbinder.unbind();
    }
}
