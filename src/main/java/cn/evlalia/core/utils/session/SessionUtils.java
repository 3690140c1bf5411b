package cn.evlalia.core.utils.session;

import android.app.Activity;
import android.content.Context;

import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.lifecycle.AppLifecycle;

/**
 * The conversation the user is in (its key kept in the preferences "session"), and the steps
 * around signing out.
 */
public class SessionUtils {

    private static final String PREFS = "session";
    private static final String KEY_CURRENT = "current_session";
    private static final String KEY_SAVED_AT = "saved_at";

    private SessionUtils() {
    }

    /** The key of a conversation: its organization id and session id, "org_session". */
    public static String buildSessionKey(Object organizationId, Object sessionId) {
        return organizationId + "_" + sessionId;
    }

    /** Keeps the conversation as the current one. */
    public static void saveSession(Context context, String sessionKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CURRENT, sessionKey)
                .putLong(KEY_SAVED_AT, System.currentTimeMillis())
                .apply();
    }

    /** The loading dialog while a message is sent. */
    public static void showLoading(Activity activity) {
        DialogUtils.show(activity);
    }

    /** Before signing out: closes the dialogs and forgets the session and the signed-in user. */
    public static void beforeLogout() {
        DialogUtils.reset();
        Context context = AppLifecycle.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
        DialogUtils.clearLoginState();
    }

    /** After signing out: the sign-in screen replaces every open screen. */
    public static void afterLogout() {
        DialogUtils.toLogin();
    }
}
