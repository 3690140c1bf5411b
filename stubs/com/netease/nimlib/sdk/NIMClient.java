// Stand-in for the NetEase IM SDK's NIMClient (com.netease.nimlib.sdk), which is not served at a
// version with the called API: starts the in-memory IM service (NimStandInServer) and hands out its
// services.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {

    private NIMClient() {
    }

    /** Starts the IM service; with a LoginInfo, logs in with it at once (as the SDK's auto-login does). */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimStandInServer.start(context, info, options);
    }

    /** AuthService, AuthServiceObserver, MsgService, MsgServiceObserve or UserService. */
    public static <T> T getService(Class<T> service) {
        return NimStandInServer.get().service(service);
    }

    /** The IM login state. */
    public static StatusCode getStatus() {
        return NimStandInServer.get().getStatus();
    }

    /** Whether incoming messages are shown in the status bar. */
    public static void toggleNotification(boolean on) {
        NimStandInServer.get().setNotificationOn(on);
    }
}
