/*
 * Shows a web page in a JavaScript-bridge web view, optionally sending an access token as the
 * Authorization header, and swaps in an error panel when a load finishes without network. onCreate
 * registers for event-bus events, binds views, configures the web view, reads the intent extras
 * and loads, then sets the title and chrome client; onDestroy undoes the registration and binding.
 * A posted CloseEvent2 closes the screen, back steps through web history first, and a reload
 * button repeats the original request. Each view change is also reported to the GrowingIO agent.
 */
package cn.evlalia.core.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.evlalia.core.model.event.CloseEvent2;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.base.LoadingDialog;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.setting.document.activity.UploadRecieptActivity;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient2;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDiagnoseActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;

    private int pageType;
    private String url;
    private String title;
    private String accessToken;
    private LoadingDialog loadingDialog;

    /**
     * Only the url extra is set here, so a page opened this way loads without a token, keeps the
     * default page type 1 and takes its title from the page itself.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, UserDiagnoseActivity.class);
        intent.putExtra("url", url);
        LogUtils.log(url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_diagnose);

        // Registered first; onDestroy unregisters, so the subscription spans the activity's whole
        // lifetime.
        EventBus.getDefault().register(UserDiagnoseActivity.this);
        unbinder = ButterKnife.bind(this);
        initWebView();
        initData();
        initViews();
    }

    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient2(mWvWebView, this));
        mWvWebView.setDefaultHandler(new ToastHandler());
    }

    /**
     * Handles bridge messages the page sends without naming a handler: the message text is shown
     * as a short toast, but only when the page supplied a callback, and the callback itself is
     * never invoked.
     */
    class ToastHandler extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast toast = Toast.makeText(UserDiagnoseActivity.this, data, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }

    }

    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        accessToken = intent.getStringExtra("access_token");
        // Defaults to 1 when absent; only the value 2 changes the title bar, see setupTitleMenu.
        pageType = intent.getIntExtra("page_type", 1);
        // A missing or empty url closes the screen before any load; finish only schedules closing,
        // so onCreate still goes on to initViews.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(context, R.string.exception_invalid_url);
            finish();
            return;
        }

        // With a token, the same request carries it in an Authorization header, for example token
        // abc gives Authorization: abc, sent as is with no scheme prefix.
        if (TextUtils.isEmpty(accessToken)) {
            mWvWebView.loadUrl(url);
            VdsAgent.loadUrl((View) mWvWebView, url);
        } else {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", accessToken);
            mWvWebView.loadUrl(url, headers);
            VdsAgent.loadUrl((View) mWvWebView, url, headers);
        }
    }

    private void initViews() {
        // 设置标题
        if (!TextUtils.isEmpty(title)) {
            mTlTitleView.setTitle(title);
        }
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mWvWebView, View.VISIBLE);
        mLlServerErrorPage.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) mLlServerErrorPage, View.GONE);
        setupTitleMenu(pageType);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                // Progress reaches 100 when a load ends, whether or not it succeeded; at that
                // point connectivity decides whether the page or the error panel is visible, and
                // any loading dialog is closed.
                if (newProgress == 100) {
                    if (!NetworkUtils.isNetworkAvailable(UserDiagnoseActivity.this)) {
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
                    dismissLoading();
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String t) {
                // The page's own title is used only when the intent gave none, so an explicit
                // title is never overwritten.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(t)) {
                    mTlTitleView.setTitle(t);
                }
            }
        };
        mWvWebView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient((WebView) mWvWebView, chromeClient);
    }

    private void setupTitleMenu(int pageType) {
        // Page type 2 adds a right-hand "more" action that opens the receipt upload screen with
        // code 102 and the diagnose title; other types leave the title bar as it is.
        if (pageType == 2) {
            mTlTitleView.setRightText(getString(R.string.more));
            mTlTitleView.setRightClickListener(new TitleLayout.RightClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    UploadRecieptActivity.start(context, "102", getString(R.string.user_my_diagnose));
                }
            });
        }
    }

    /**
     * Any CloseEvent2 on the bus finishes this screen on the main thread, which lets other screens
     * close it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent2 event2) {
        finish();
    }

    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        try {
            // Repeats the request built in initData, adding the Authorization header whenever the
            // token extra is non-null.
            if(accessToken == null){
                mWvWebView.loadUrl(url);
                VdsAgent.loadUrl((View) mWvWebView, url);
            }
            else{
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", accessToken);
                mWvWebView.loadUrl(url, headers);
                VdsAgent.loadUrl((View) mWvWebView, url, headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // Dismiss errors are swallowed so a progress callback cannot crash the screen.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }


    //重写返回功能
    @Override
    public void onBackPressed() {
        // Back navigates the web history first and leaves the activity only when there is no
        // earlier page.
        if (mWvWebView.canGoBack()) {
            mWvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        // Matches the register call in onCreate; without it the bus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        //释放资源
        if (mWvWebView != null) {
            // Stops loading, clears history, cache, form data and SSL choices, then destroys the
            // web view so it does no further work.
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
    }
}
