package cn.evlalia.core.common.config.flags;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evlalia.core.utils.lifecycle.AppLifecycle;

/**
 * Deferred cloud-sync jobs. While the device is offline a sync can't run: callers then mark the
 * jobs (login, plan upload, ...) as pending with {@code setFlag(key, 1)}, kept in preferences
 * until the sync runs; otherwise they start the sync at once.
 */
public class FeatureFlags {

    private static final String PREFS = "feature_flags";

    private FeatureFlags() {
    }

    /** True when the sync must wait: there is no network connection. */
    @SuppressWarnings("deprecation")
    public static boolean shouldDefer() {
        Context context = AppLifecycle.getInstance().getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }

    public static boolean isEnabled() {
        return shouldDefer();
    }

    public static boolean isOffline() {
        return shouldDefer();
    }

    /** Keeps a flag (1: the job is pending) under the key. */
    public static void setFlag(String key, int value) {
        Context context = AppLifecycle.getInstance().getAppContext();
        if (context == null || key == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    public static void set(String key, int value) {
        setFlag(key, value);
    }
}
