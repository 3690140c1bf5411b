// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), which is not served: a WebView
// that passes messages between the page and Java handlers. The page talks through the object
// "WebViewJavascriptBridge" that BridgeWebViewClient puts into it (callHandler(name, data, callback),
// registerHandler(name, handler)); underneath, messages are JSON strings {handlerName, data,
// callbackId} or answers {responseId, responseData}, carried by the JavaScript interface
// "AndroidJsBridge" (page to Java) and by javascript: URLs (Java to page).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long nextCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Receiver(), "AndroidJsBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /** Handles messages sent with a name no handler is registered under, or with none. */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; callback (may be null) gets its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++nextCallbackId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
            sendToPage(message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One message from the page: an answer to callHandler, or a call of a Java handler. */
    public void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId", null);
            if (responseId != null) {
                CallBackFunction callback = callbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            final String callbackId = message.optString("callbackId", null);
            CallBackFunction answer = callbackId == null ? null : new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    try {
                        JSONObject response = new JSONObject();
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                        sendToPage(response);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            String handlerName = message.optString("handlerName", null);
            BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(message.optString("data", null), answer);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a bridge message: " + json, e);
        }
    }

    /** What the page calls: AndroidJsBridge.send(message), handled on the main thread. */
    public class Receiver {

        @JavascriptInterface
        public void send(final String message) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(message);
                }
            });
        }
    }

    private void sendToPage(JSONObject message) {
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(script);
        } else {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(script);
                }
            });
        }
    }
}
