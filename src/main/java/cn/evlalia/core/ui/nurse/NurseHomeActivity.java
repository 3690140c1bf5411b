/*
 * Hosts a web page in a bridge WebView and puts a signature over the stored phone number and
 * partner name into the URL query. initViews reads the third_type extra and the partner strings,
 * sets the web client and the mixed-content rule, then calls loadWebPage. loadWebPage builds and
 * loads the signed URL, enables JavaScript and installs a chrome client. That client toggles the
 * close button from the page title and, at full progress, injects a script that hides a download
 * element. Back first steps through the page history; taps either slide the tip bar away or finish
 * the activity.
 */
package cn.evlalia.core.ui.nurse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.encrypt.Md5Util;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NurseHomeActivity extends BaseActivity {
    @BindView(R.id.wv_nurse)
    BridgeWebView wvNurse;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.ll_third_tip)
    LinearLayout llThirdTip;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    private String thirdType;
    private String partnerName;
    private String partnerKey;

    /**
     * Only the third_type extra is passed in. The partner name, key and phone come from resources
     * and the token store.
     */
    public static void start(Context context, String thirdType) {
        Intent intent = new Intent(context, NurseHomeActivity.class);
        intent.putExtra("third_type", thirdType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_home);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        thirdType = getIntent().getStringExtra("third_type");
        partnerName = getResources().getString(R.string.nurse_partner);
        partnerKey = getResources().getString(R.string.nurse_partner_key);
        wvNurse.setWebViewClient(new BridgeWebViewClient(wvNurse, this));
        // From Lollipop on, mixed content is set never to load, so an https page will not load
        // http resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvNurse.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        loadWebPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage() {
        String baseUrl = "";
        if (!TextUtils.isEmpty(thirdType)) {
            switch (thirdType) {
                case "third_nurse":
                    baseUrl = "";
                    break;
                case "third_order_doctor":
                    baseUrl = "";
                    break;
            }
        }
        // The phone number fills both thirdPartId and phone, and all three params feed the
        // signature.
        String phone = TokenStore.getPhone(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("partner", partnerName);
        params.put("thirdPartId", phone);
        params.put("phone", phone);
        // The URL is baseUrl followed directly by sign, partner, thirdPartId and phone as query
        // pairs, with the values appended as they are, unencoded.
        String url = baseUrl + "sign=" + buildSignature(params, partnerKey) + "&partner=" + partnerName
                + "&thirdPartId=" + phone + "&phone=" + phone;
        wvNurse.loadUrl(url);
        VdsAgent.loadUrl((View) wvNurse, url);
        wvNurse.getSettings().setJavaScriptEnabled(true);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title leaves the close button as it is.
                if (title != null) {
                    if (title.contains("404") || title.contains("")) {
                        tvClose.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) tvClose, View.GONE);
                    } else {
                        tvClose.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility((View) tvClose, View.VISIBLE);
                    }
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                // The hiding script is injected only when progress reaches 100.
                if (newProgress == 100) {
                    hideDownloadBar();
                }
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }
        };
        wvNurse.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient((WebView) wvNurse, chromeClient);
    }

    private void hideDownloadBar() {
        try {
            // The first loadUrl defines hideDownload in the page and the second calls it. It hides
            // the first element with class gh_download.
            wvNurse.loadUrl("javascript:function hideDownload(){ document.getElementsByClassName('gh_download')[0].style.display='none';}");
            VdsAgent.loadUrl((View) wvNurse,
                    "javascript:function hideDownload(){ document.getElementsByClassName('gh_download')[0].style.display='none';}");
            wvNurse.loadUrl("javascript:hideDownload();");
            VdsAgent.loadUrl((View) wvNurse, "javascript:hideDownload();");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the parameter names, appends each name followed by its value with no separators,
     * appends key, and returns the uppercase MD5 hex. For example, partner=a, phone=1 and
     * thirdPartId=1 give "partneraphone1thirdPartId1" followed by key. A null value is appended as
     * the text "null".
     */
    public String buildSignature(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        List<String> nameList = new ArrayList<>(params.keySet());
        // Natural String order is case-sensitive, so uppercase letters sort before lowercase ones.
        Collections.sort(nameList);
        int i = 0;
        String name;
        for (; i < nameList.size(); ++i) {
            name = nameList.get(i);
            sb.append(name).append(params.get(name));
        }
        // 转换成MD5
        String temp = "";
        temp = Md5Util.md5(sb.append(key).toString()).toUpperCase();
        return temp;
    }

    @OnClick({R.id.iv_tip_closed, R.id.tv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_tip_closed:
                // The bar slides up by its own height while its layout height shrinks by the same
                // amount. At value -height/2 the height is height/2, and at the end it is 0. The
                // bar is then set GONE.
                final int height = llThirdTip.getHeight();
                ValueAnimator animator = ObjectAnimator.ofFloat(llThirdTip, "translationY", 0, -height);
                animator.start();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams ll = llThirdTip.getLayoutParams();
                        ll.height = (int) (height + value);
                        llThirdTip.setLayoutParams(ll);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        llThirdTip.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility((View) llThirdTip, View.GONE);
                    }
                });
                break;
            case R.id.tv_close:
                // Closes the activity directly, without stepping back through the web history.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while one exists, returning false so the activity
        // stays. Otherwise the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wvNurse != null) {
            if (wvNurse.canGoBack()) {
                wvNurse.goBack();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView in order: JavaScript off, history cleared, child views removed,
        // then destroy. After destroy the WebView must not be used.
        if (wvNurse != null) {
            wvNurse.getSettings().setJavaScriptEnabled(false);
            wvNurse.clearHistory();
            wvNurse.removeAllViews();
            wvNurse.destroy();
        }
    }
}
