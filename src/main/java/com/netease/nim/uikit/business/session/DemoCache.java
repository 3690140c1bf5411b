package com.netease.nim.uikit.business.session;

import android.content.Context;

/**
 * The application context and the signed-in IM account, kept for the chat kit.
 */
public class DemoCache {

    private static Context context;
    private static String account;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }
}
