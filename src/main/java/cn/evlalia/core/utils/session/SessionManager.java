package cn.evlalia.core.utils.session;

import cn.evlalia.core.utils.ui.DialogUtils;

/**
 * What a screen does when the session can no longer be used (no token to be had): forget it and
 * sign in again.
 */
public class SessionManager {

    private SessionManager() {
    }

    /** Forgets the session and the signed-in user. */
    public static void clear() {
        SessionUtils.beforeLogout();
    }

    /** Opens the sign-in screen in place of every open screen. */
    public static void relogin() {
        SessionUtils.afterLogout();
    }
}
