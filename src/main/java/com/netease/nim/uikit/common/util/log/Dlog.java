package com.netease.nim.uikit.common.util.log;

import android.util.Log;

/**
 * The chat kit's debug log: each line is tagged with the class and method that wrote it.
 */
public final class Dlog {

    private static final String TAG = "NimUIKit";

    private Dlog() {
    }

    public static void d(String msg) {
        Log.d(TAG, where() + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, where() + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, where() + msg);
    }

    private static String where() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // 0 is where(), 1 the Dlog method, 2 its caller.
        if (trace.length < 3) {
            return "";
        }
        String cls = trace[2].getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + trace[2].getMethodName() + ": ";
    }
}
