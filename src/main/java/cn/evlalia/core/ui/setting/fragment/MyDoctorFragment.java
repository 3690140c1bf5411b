/*
 * Shows the doctor page in a web view once an auth token is available. onCreateView hides the
 * title bar and asks AuthManager for a token. On success initWebView sets up the clients and the
 * ask-doctor button, and loadUrlWithToken loads the page with a Bearer Authorization header; on
 * failure the session is cleared and a relogin starts. When a page load reaches 100 percent, the
 * network state decides whether the web view or the error page is shown, and the reload button
 * repeats the token request.
 */
package cn.evlalia.core.ui.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.base.BaseCleanFragment;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.ui.notice.activity.AskDoctorActivity;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.api.AuthManager;
import cn.evlalia.core.utils.network.NetworkUtils;
import cn.evlalia.core.utils.session.SessionManager;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.example.autolayoutlib.utils.AutoLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

public class MyDoctorFragment extends BaseCleanFragment {

    @BindView(R.id.tl_title_view)
    TitleLayout mTlTitleView;
    @BindView(R.id.wv_web_view)
    BridgeWebView mWvWebView;
    @BindView(R.id.server_error_page)
    LinearLayout mLlServerErrorPage;
    @BindView(R.id.tv_ask_doctor)
    TextView mTvAskDoctor;

    /**
     * Set from getActivity in onCreateView and used to start AskDoctorActivity and to show toasts.
     */
    private Context context;
    private Unbinder unbinder;

    //当前需要调整的url
    private String url = ApiUrls.URL_MY_DOCTOR;

    /**
     * 我的医生
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.activity_web_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        mTlTitleView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mTlTitleView, View.GONE);
        // The web view stays unconfigured until the token callback runs initWebView.
        loadAuthToken();
        AutoLayoutHelper.autoSize(view);
        return view;
    }

    /**
     * Runs on every successful token fetch, so a reload replaces the web clients and the
     * ask-doctor listener rather than adding more.
     */
    private void initWebView() {
        mWvWebView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mWvWebView, View.VISIBLE);
        mWvWebView.setWebViewClient(new BridgeWebViewClient(mWvWebView, getActivity()));
        mTvAskDoctor.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mTvAskDoctor, View.VISIBLE);
        mTvAskDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AskDoctorActivity.start(context);
            }
        });
        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                // Only a finished load is judged, and only while the fragment is attached and its
                // views are bound, since this can fire after onDestroyView has nulled them.
                if (newProgress == 100 && getActivity() != null && mLlServerErrorPage != null) {
                    // With no network, the error page replaces both the web view and the
                    // ask-doctor button; with a network, those two are shown and the error page is
                    // hidden.
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        mLlServerErrorPage.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.VISIBLE);
                        mWvWebView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mWvWebView, View.GONE);
                        mTvAskDoctor.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mTvAskDoctor, View.GONE);
                    } else {
                        mLlServerErrorPage.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mLlServerErrorPage, View.GONE);
                        mWvWebView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mWvWebView, View.VISIBLE);
                        mTvAskDoctor.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mTvAskDoctor, View.VISIBLE);
                    }
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        mWvWebView.setWebChromeClient(mWebChromeClient);
        VdsAgent.setWebChromeClient((WebView) mWvWebView, mWebChromeClient);
    }

    /**
     * 获取token
     */
    private void loadAuthToken() {
        AuthManager.getToken(getActivity(), new AuthManager.TokenCallback() {
            @Override
            public void onSuccess(String token) {
                // The view may be gone when the token arrives late.
                if (mWvWebView == null) {
                    return;
                }
                // For example, a token abc becomes the header value Bearer abc.
                String tokenInfo = "Bearer " + token;
                // initWebView must run before the load so the bridge client and the progress
                // handling are in place for it.
                initWebView();
                loadUrlWithToken(tokenInfo);
            }

            @Override
            public void onFailure() {
                // A failed token fetch shows nothing here; it clears the session and asks for a
                // new login.
                SessionManager.clear();
                SessionManager.relogin();
            }
        });
    }

    /**
     * 在这一步进行链接的相关操作
     */
    private void loadUrlWithToken(String authorization) {
        // url starts as URL_MY_DOCTOR and is not reassigned in this class; if it is empty, the
        // host activity is finished after a toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(context, R.string.exception_invalid_url);
            getActivity().finish();

        } else {
            Map<String, String> header = new HashMap<>();
            // The token is sent as a request header on this load, not in the URL.
            header.put("Authorization", authorization);
            mWvWebView.loadUrl(url, header);
            VdsAgent.loadUrl((View) mWvWebView, url, header);
        }
    }


    @OnClick(R.id.tv_reload)
    public void onReloadClick() {
        // A retry starts again from the token fetch instead of reloading the web view directly, so
        // a new token is obtained before the page loads.
        loadAuthToken();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the token and progress callbacks check mWvWebView and
        // mLlServerErrorPage for null for this reason.
        unbinder.unbind();
    }
}
