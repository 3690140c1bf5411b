// Stand-in for GrowingIO's VdsAgent hooks (com.growingio.android.sdk.autoburry), which Maven
// Central does not serve. The app calls a hook right after the action it reports (the click, the
// visibility change, the dialog shown, ...); each hook only passes that event to the GrowingIO
// stand-in and changes nothing itself.
package com.growingio.android.sdk.autoburry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.growingio.android.sdk.collection.GrowingIO;

import java.util.Map;

public final class VdsAgent {

    private VdsAgent() {
    }

    // Views and clicks

    public static void onClick(Object listener, View view) {
        report("click", view);
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
        report("dialog-click " + which, dialog);
    }

    public static void lambdaOnClick(View view) {
        report("click", view);
    }

    public static void lambdaOnDialogClick(DialogInterface dialog, int which) {
        report("dialog-click " + which, dialog);
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
        report("item-click " + position, parent);
    }

    public static void onCheckedChanged(Object listener, View button, boolean isChecked) {
        report("checked " + isChecked, button);
    }

    public static void onCheckedChanged(Object listener, View group, int checkedId) {
        report("checked " + checkedId, group);
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
        report("focus " + hasFocus, view);
    }

    public static void onSetViewVisibility(View view, int visibility) {
        report("visibility " + visibility, view);
    }

    // Dialogs and toasts

    public static void showDialog(Object dialog) {
        report("show-dialog", dialog);
    }

    public static void showAlertDialogBuilder(Object builder, Object dialog) {
        report("show-dialog", dialog);
    }

    public static void showDialogFragment(Object dialogFragment, Object fragmentManager, String tag) {
        report("show-dialog-fragment " + tag, dialogFragment);
    }

    public static void showToast(Toast toast) {
        report("toast", toast);
    }

    // Fragments

    public static void onFragmentResume(Object fragment) {
        report("fragment-resume", fragment);
    }

    public static void onFragmentPause(Object fragment) {
        report("fragment-pause", fragment);
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
        report("fragment-hidden " + hidden, fragment);
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        report("fragment-visible " + isVisibleToUser, fragment);
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment, String tag,
            Object result) {
        report("fragment-add " + tag, fragment);
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment,
            Object result) {
        report("fragment-replace", fragment);
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment, String tag,
            Object result) {
        report("fragment-replace " + tag, fragment);
    }

    // Web views

    public static void loadUrl(View webView, String url) {
        report("load-url " + url, webView);
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
        report("load-url " + url, webView);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        report("web-chrome-client", webView);
    }

    public static void onProgressChangedStart(View webView, int progress) {
        report("web-progress " + progress, webView);
    }

    public static void onProgressChangedEnd(View webView, int progress) {
        // Closes the change that onProgressChangedStart reported.
    }

    // Activities, services, receivers, notifications, location

    public static void onNewIntent(Object activity, Intent intent) {
        report("new-intent " + intent.getAction(), activity);
    }

    public static void onServiceStartCommand(Object service, Intent intent, int flags, int startId) {
        report("service-start " + (intent != null ? intent.getAction() : null), service);
    }

    public static void onBroadcastReceiver(Object receiver, Context context, Intent intent) {
        report("broadcast " + intent.getAction(), receiver);
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
        report("notify " + id, notification);
    }

    public static void onPendingIntentGetActivityShortBefore(Context context, int requestCode, Intent intent,
            int flags) {
        // The matching After hook reports the pending intent once it exists.
    }

    public static void onPendingIntentGetActivityShortAfter(Context context, int requestCode, Intent intent,
            int flags, PendingIntent pendingIntent) {
        report("pending-intent " + requestCode, intent.getComponent());
    }

    public static void onLocationChanged(Object listener, Object location) {
        report("location", listener);
    }

    private static void report(String event, Object target) {
        GrowingIO.getInstance().record(event + " " + describe(target));
    }

    private static String describe(Object target) {
        if (target == null) {
            return "null";
        }
        String name = target.getClass().getSimpleName();
        if (target instanceof View && ((View) target).getId() != View.NO_ID) {
            name += "#0x" + Integer.toHexString(((View) target).getId());
        }
        return name;
    }
}
