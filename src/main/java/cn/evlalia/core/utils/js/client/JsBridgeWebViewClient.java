package cn.evlalia.core.utils.js.client;

import android.app.Activity;

import cn.evlalia.core.utils.js.webview.BridgeWebView;

/** The bridge client of the form pages (doctor team, CRO inquiries). */
public class JsBridgeWebViewClient extends BridgeWebViewClient {

    public JsBridgeWebViewClient(BridgeWebView webView, Activity activity) {
        super(webView, activity);
    }
}
