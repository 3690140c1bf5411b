// Stand-in for JsBridge's BridgeWebViewClient (com.github.lzyzsd.jsbridge), which is not served: when a
// page has loaded, puts the object "WebViewJavascriptBridge" into it (callHandler, registerHandler,
// and the receiver of BridgeWebView's messages) and fires the page's "WebViewJavascriptBridgeReady"
// event.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private static final String BRIDGE_JS = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){window.AndroidJsBridge.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){var id='js_cb_'+(++uid);callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "send:function(d,cb){this.callHandler(null,d,cb);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(c){c(m.responseData);}return;}"
            + "var h=handlers[m.handlerName];var r=function(d){if(m.callbackId){"
            + "send({responseId:m.callbackId,responseData:d});}};"
            + "if(h){h(m.data,r);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Unlike JsBridge, which loads its bridge script from an asset file, this stub injects the
        // inline BRIDGE_JS; its guard makes a second load on the same page do nothing.
        webView.loadUrl(BRIDGE_JS);
    }
}
