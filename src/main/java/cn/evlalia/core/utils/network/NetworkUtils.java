/*
 * Answers connectivity questions from the system's active network: whether it is connected, what
 * type it is, and the mobile operator's name. Each public method handles a null context by
 * reporting no connection or an empty name. isNetworkAvailable and isNetworkConnected both
 * delegate to isConnected.
 */
package cn.evlalia.core.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** Connectivity as the system reports it. */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which the callers treat as no connection.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /** "WIFI", "MOBILE", another type's name, or "NONE" without a connection. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Any other type, such as ethernet, falls back to the system's own name for it.
                return info.getTypeName();
        }
    }

    /** The mobile operator's name, or "" without a SIM. */
    public static String getOperatorType(Context context) {
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager != null ? manager.getNetworkOperatorName() : null;
        // A missing service and a null name both end as the empty string.
        return name != null ? name : "";
    }
}
