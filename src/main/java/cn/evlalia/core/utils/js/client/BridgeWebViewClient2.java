package cn.evlalia.core.utils.js.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.evlalia.core.utils.js.webview.BridgeWebView;

/**
 * The bridge client of the diagnosis form page: web links stay in the page, other links (a phone
 * number, a mail address) open in the app that handles them.
 */
public class BridgeWebViewClient2 extends BridgeWebViewClient {

    private final Activity activity;

    public BridgeWebViewClient2(BridgeWebView webView, Activity activity) {
        super(webView, activity);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "javascript".equals(scheme)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // Nothing on the phone opens this link: it is ignored.
        }
        return true;
    }
}
