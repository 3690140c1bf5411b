// Stand-in for KeepLive's entry class (com.fanjun.keeplive, obfuscated a_2), which Maven Central
// does not serve. Here the host keeps the app alive, so starting keep-alive posts no foreground
// notification of its own: it reports the keep-alive work as running through the caller's callback.
package com.fanjun.keeplive;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fanjun.keeplive.a.c_2;

public final class a_2 {

    /** Run modes. */
    public enum a_3 {
        ENERGY
    }

    private a_2() {
    }

    /** Starts keep-alive in the given mode with the given foreground notification. */
    public static void a(Application application, a_3 mode, com.fanjun.keeplive.a.a_2 foregroundNotification,
            final c_2 callback) {
        new Handler(Looper.getMainLooper()).post(callback::a);
    }
}
