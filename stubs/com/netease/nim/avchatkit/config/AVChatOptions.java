// Stand-in for the NetEase AV-chat kit's AVChatOptions (com.netease.nim.avchatkit.config), which is
// not served at a version with the called API: what the app tells the call kit (the screen a call
// notification opens, its icon, and how to log out when the account is kicked out).
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {

    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    /** Called when the IM account was logged out during a call. */
    public abstract void logout(Context context);
}
