/*
 * Shows a web page in a bridge-enabled WebView and can send a bearer token as an Authorization
 * header with each load. startWithAuth either uses the stored access token or first refreshes it,
 * then launches with url, title, access_token and page_type extras; start2 launches with url and
 * title only. onCreate binds views, installs the bridge client, loads the URL from those extras,
 * then sets up the title, the page-type button and a Chrome client. That client's 100% progress
 * callback runs the offline check and a delayed analytics report. The url and accessToken fields
 * are shared by the first load, both reload handlers and the EventBus reload event.
 */
package cn.evlalia.core.ui.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.event.CloseEvent2;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.activity.UserDiagnoseActivity;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 文章等展示的 web 界面
 */

public class WebViewActivity extends BaseActivity{
    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    /**
     * Bound to tv_ask_doctor; the code only makes it visible for page type 2.
     */
    @BindView(R.id.tv_ask_doctor)
    TextView tv_create_diagnose;
    private LoadingDialog loadingDialog;
    private String title;
    private String url;
    private String accessToken;
    /**
     * Last title reported by the loaded page, kept even when the intent title is shown, and used
     * as the article name in the report.
     */
    private String webTitle;
    /**
     * Defaults to 1 when the extra is absent; only 2 changes the title bar.
     */
    private int pageType;
    private Unbinder unbinder;
    /**
     * At most one report countdown is pending; scheduleArticleReport cancels the previous one
     * before starting another.
     */
    private CountDownTimer reportTimer;

    /**
     * Puts no access_token or page_type extras, so the page loads without an Authorization header
     * and pageType falls back to 1.
     */
    public static void start2(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startWithDefaultType(Context context , String url , String title){
        startWithAuth(context, url, title, 1);
    }


    /**
     * When the token has expired, the activity starts asynchronously, and only once the refresh
     * succeeds. Otherwise it starts at once with the stored token prefixed by "Bearer ".
     */
    public static void startWithAuth(Context context , String url , String title , int pageType){
        if (DateUtils.isTokenExpired(context)){
            refreshTokenAndStart(context,url,title,pageType);
        }else{
            String accessToken = "Bearer " + TokenStore.getAccessToken(context);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("access_token", accessToken);
            intent.putExtra("page_type", pageType);
            context.startActivity(intent);
        }
    }

    /**
     * Posts grant_type=refresh_token with the stored refresh token and a fixed Basic header. A
     * response counts as success only if it parses, has no error and has a status other than
     * "error" or "fail". The new bean is saved before launching so later TokenStore reads see the
     * new tokens. Any other outcome, including a parse exception, clears the login state and shows
     * the re-login dialog without starting the activity.
     */
    private static void refreshTokenAndStart(final Context context , final String url , final String title , final int pageType){
        String refresh_token = TokenStore.getRefreshToken(context);
        Map<String, String> param_map = new HashMap<>();
        param_map.put("grant_type", "refresh_token");
        param_map.put("refresh_token", refresh_token);
        OkHttpManager.post().url(ApiUrls.TOKEN_URL).params(param_map).addHeader("Authorization", "Basic cGF0aWVudF9hcHA6").build().execute(new StringCallback(context) {

            @Override
            public void onResponse(String response, int id) {
                SucLoginBean bean = null;

                try {
                    JsonParser<SucLoginBean> parser = new JsonParser<SucLoginBean>();
                    bean = parser.parse(response, SucLoginBean.class);
                    if (bean != null && bean.getError() == null && !"error".equals(bean.getStatus()) && !"fail".equals(bean.getStatus())) {
                        TokenStore.saveLoginBean(context, bean);
                        String accessToken = "Bearer " + bean.getAccess_token();
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("access_token", accessToken);
                        intent.putExtra("page_type", pageType);
                        context.startActivity(intent);
                    } else {
                        DialogUtils.clearLoginState();
                        DialogUtils.showReLoginDialog();
                    }
                } catch (Exception e) {
                    DialogUtils.clearLoginState();
                    DialogUtils.showReLoginDialog();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        EventBus.getDefault().register(this);
        // Views must be bound before initWebView and loadUrlFromIntent touch them.
        // loadUrlFromIntent must run before setupViews because it fills title and pageType.
        unbinder = ButterKnife.bind(WebViewActivity.this);
        initWebView();
        loadUrlFromIntent();
        setupViews();
    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, WebViewActivity.this));
        mWvWebView.setDefaultHandler(new ToastJsHandler());
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        pageType = intent.getIntExtra("page_type", 1);
        // finish() only schedules closing, so setupViews still runs after this branch.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(mContext, R.string.exception_invalid_url);
            finish();
        }else{
            // Extra headers given to loadUrl go with this request only, so every reload path
            // rebuilds the header map.
            if (TextUtils.isEmpty(accessToken)) {
                mWvWebView.loadUrl(url);
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, extraHeaders);
            }
        }
    }

    private void setupViews() {
        // A non-empty intent title wins; otherwise onReceivedTitle fills the title bar from the
        // page.
        if (!TextUtils.isEmpty(title)) {
            mTlTitleView.setTitle(title);
        }
        mWvWebView.setVisibility(View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        setupTitleButton(pageType);
        mWvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {

                // Runs every time a load reaches 100, including reloads, and each time restarts
                // the report timer. Connectivity is checked only at this point; when offline,
                // the error page replaces the WebView.
                if (progress == 100) {
                    scheduleArticleReport();
                    if (!NetworkUtils.isConnected(WebViewActivity.this)) {
                        mLlServerErrorPage.setVisibility(View.VISIBLE);
                        mWvWebView.setVisibility(View.GONE);
                    } else {
                        if (mLlServerErrorPage != null) {
                            mLlServerErrorPage.setVisibility(View.GONE);
                            mWvWebView.setVisibility(View.VISIBLE);
                        }
                    }
                    hideLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                webTitle = title;
                // The page title is shown only when no title came in the intent.
                if (TextUtils.isEmpty(WebViewActivity.this.title) && !TextUtils.isEmpty(title)) {
                    mTlTitleView.setTitle(title);
                }
            }
        });
    }

    /**
     * Each call cancels the pending countdown and starts a new 3000 ms one. For example, if loads
     * complete at 0 s and 2 s, one report fires at 5 s. The 1000 ms ticks are ignored. The report
     * is sent only when the intent title equals the home_health_news string and the page gave a
     * title. Its event_duration of 3 matches the 3-second countdown.
     */
    private void scheduleArticleReport(){
        if (reportTimer != null) {
            reportTimer.cancel();
        }
        reportTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(webTitle) &&
                        title.equals(getString(R.string.home_health_news))){
                    try {
                        JSONObject json = new JSONObject();
                        json.put("article_name", webTitle);
                        json.put("page_type", getString(R.string.home_health_news));
                        json.put("event_duration", 3);
                        GrowingIO.getInstance().setPageVariable(WebViewActivity.this, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Any value other than 2 leaves the right text and the create-diagnose view as the layout
     * defines them.
     */
    private void setupTitleButton(int pageType){
        if (pageType == 2) {
            mTlTitleView.setRightText(getString(R.string.more));
            mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
                @Override
                public void onClick(View v) {
                    // The "more" action opens the upload screen with "102" and the my-diagnose
                    // title.
                    UploadRecieptActivity.start(mContext, "102", getString(R.string.user_my_diagnose));
                }
            });
            tv_create_diagnose.setVisibility(View.VISIBLE);
            tv_create_diagnose.setText(getString(R.string.user_create_diagnose));
        }
    }

    @OnClick(R.id.tv_ask_doctor)
    public void onCreateDiagnose() {
        // Appends "?patient_id=" and the stored patient id to the diagnose URL.
        String url = DialogUtils.getDiagnoseUrl() + "?patient_id=" + TokenStore.getPatientId(mContext);
        UserDiagnoseActivity.start(this, url);
    }

    /**
     * Any CloseEvent2 posted while this activity is registered reloads the page on the main
     * thread. Registration spans onCreate to onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent2 event) {
        onReloadClick();
    }

    @OnClick(R.id.tv_title_text)
    public void onReloadAgainClick() {
        // Same load as onReloadClick, triggered by tapping the title text. Only a null token skips
        // the header here, so an empty string would still be sent as Authorization.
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
     * Does nothing when no dialog is set; errors from dismiss are swallowed.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            // 忽略关闭加载框时的异常
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // none left.
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy(){
        // Unregistering and cancelling the timer first keeps neither the event nor the countdown
        // from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (reportTimer != null) {
            reportTimer.cancel();
        }
        super.onDestroy();

        // Loading is stopped and page data cleared before child views are removed and destroy() is
        // called last. After destroy() the WebView must not be used.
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
        // 解绑会把 mWvWebView 置空，所以放在释放 WebView 之后
        unbinder.unbind();

    }

    /**
     * Default handler for bridge messages that have no registered name. It shows the message data
     * as a toast only when the page supplied a callback, and it never calls that callback.
     */
    class ToastJsHandler extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast.makeText(WebViewActivity.this, data, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
