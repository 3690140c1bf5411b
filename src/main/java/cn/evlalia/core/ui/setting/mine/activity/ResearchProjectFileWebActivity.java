/*
 * Opens a web page with the user's access token and hands it the caller's JSON over the JS bridge.
 * start() packs url, title and json_data into the intent, and onCreate reads them back. onCreate
 * stops early when the url is missing, otherwise wires the bridge client and the one named handler
 * and then loads the page. Every message the page sends to that handler goes through onPageData,
 * which either pushes jsonData back to the page or ends the screen.
 */
package cn.evlalia.core.ui.setting.mine.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.TransferDataBean;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.ui.common.views.TitleLayout;
import cn.evlalia.core.utils.js.client.BridgeWebViewClient;
import cn.evlalia.core.utils.js.webview.BridgeWebView;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * A research project's document page (the project file, the invitation letter), loaded with the
 * user's token. Once the page says its bridge is ready (action FinishedLoadBridge) it is handed the
 * JSON it shows; any other action of the page closes the screen with RESULT_OK.
 */
public class ResearchProjectFileWebActivity extends BaseActivity {

    private TitleLayout titleLayout;
    private BridgeWebView webView;
    private LinearLayout serverErrorPage;
    private String jsonData;

    public static void start(Context context, String url, String title, String jsonData) {
        Intent intent = new Intent(context, ResearchProjectFileWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("json_data", jsonData);
        // A context that is not an activity has no task to start into, so startActivity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        titleLayout = findViewById(R.id.tl_title_view);
        webView = findViewById(R.id.wv_web_view);
        serverErrorPage = findViewById(R.id.server_error_page);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        jsonData = intent.getStringExtra("json_data");
        // An empty or absent url shows a toast and finishes before any web view setup; the return
        // keeps the rest of onCreate from running on a closing screen.
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(this, R.string.exception_invalid_url);
            finish();
            return;
        }
        // An empty title leaves whatever title the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleLayout.setTitle(title);
        }
        serverErrorPage.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // BridgeWebViewClient ties the page's bridge calls to this web view; the DefaultHandler
        // takes messages sent without a handler name.
        webView.setWebViewClient(new BridgeWebViewClient(webView, this));
        webView.setDefaultHandler(new DefaultHandler());
        // The page's callback function is ignored, so the page gets no answer to its messages.
        webView.registerHandler("transferDataToAndroidNativeHandle", (data, function) -> onPageData(data));
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + TokenStore.getAccessToken(this));
        webView.loadUrl(url, headers);
    }

    private void onPageData(String data) {
        try {
            // A null or unparsable message, or one without a data part, throws here and lands in
            // the catch below.
            TransferDataBean dataBean = new Gson().fromJson(data, TransferDataBean.class);
            if ("FinishedLoadBridge".equals(dataBean.getData().getAction())) {
                // With no jsonData the page gets nothing and the screen stays open.
                if (jsonData != null) {
                    // Whatever the page answers is ignored.
                    webView.callHandler("_AndroidNativeHandleJSAccess", jsonData, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                        }
                    });
                }
            } else {
                // RESULT_OK tells the caller the page reported an action other than bridge-ready.
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            // No setResult here, so the caller sees the default RESULT_CANCELED.
            finish();
        }
    }
}
