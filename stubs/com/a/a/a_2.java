// Stand-in for the obfuscated statistics SDK the app starts (com.a.a, class a_2), which is not
// served. There is no statistics server here: starting it keeps the app key and the options, and
// nothing is sent.
package com.a.a;

import android.content.Context;

public final class a_2 {

    private static Context appContext;
    private static String appKey;
    private static f options = new f();

    private a_2() {
    }

    /** Starts the SDK for this app with its key. */
    public static void a(Context context, String key) {
        appContext = context.getApplicationContext();
        appKey = key;
    }

    /** Sets the SDK's options. */
    public static void a(f newOptions) {
        options = newOptions;
    }

    /** The SDK's options. */
    public static class f {
    }
}
