// Stand-in for LeanCloud mix-push's AVMixPushManager (cn.leancloud), which Maven Central does not
// serve. There are no vendor push services here (Xiaomi, Huawei, OPPO, vivo): registering with
// one keeps the vendor's app id and a registration id made once on this device in the app's
// preferences, and later registrations with that vendor keep the same id.
package cn.leancloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class AVMixPushManager {

    private static final String TAG = "AVMixPushManager";
    private static final String PREFS = "leancloud_mixpush";

    private AVMixPushManager() {
    }

    public static void registerXiaomiPush(Context context, String appId, String appKey) {
        register(context, "mi", appId);
    }

    public static void registerHMSPush(Context context) {
        register(context, "hms", context.getPackageName());
    }

    /** The callback hears from the OPPO service, which is not here, so it is never called. */
    public static void registerOppoPush(Context context, String appKey, String appSecret, Object callback) {
        register(context, "oppo", appKey);
    }

    public static void registerVIVOPush(Context context) {
        register(context, "vivo", context.getPackageName());
    }

    /** Connects to HMS from an activity; only a registered HMS push connects. */
    public static void connectHMS(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        boolean registered = prefs.contains("hms.regId");
        prefs.edit().putBoolean("hms.connected", registered).apply();
        Log.i(TAG, "connect HMS: " + (registered ? "connected" : "not registered"));
    }

    private static synchronized void register(Context context, String vendor, String appId) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(vendor + ".regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString(vendor + ".appId", appId).putString(vendor + ".regId", regId).apply();
        Log.i(TAG, "registered " + vendor + " push, id " + regId);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
