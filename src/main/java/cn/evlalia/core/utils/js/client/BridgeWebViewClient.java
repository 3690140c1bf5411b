package cn.evlalia.core.utils.js.client;

import android.app.Activity;

import cn.evlalia.core.utils.js.webview.BridgeWebView;

/** The web view client of the app's bridge pages: puts the JS bridge into each loaded page. */
public class BridgeWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    public BridgeWebViewClient(BridgeWebView webView, Activity activity) {
        super(webView);
    }
}
