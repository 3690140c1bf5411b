package cn.evlalia.core.utils.js.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's web view for its own pages: a JsBridge web view, so pages and screens exchange
 * messages through registerHandler/callHandler.
 */
public class BridgeWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
