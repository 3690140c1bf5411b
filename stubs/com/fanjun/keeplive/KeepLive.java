// Stand-in for KeepLive's entry class (com.fanjun.keeplive.KeepLive), which Maven Central does not
// serve. Here the host keeps the app alive, so starting keep-alive posts no foreground
// notification of its own: it reports the keep-alive work as running through the caller's callback.
package com.fanjun.keeplive;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fanjun.keeplive.config.ForegroundNotification;
import com.fanjun.keeplive.config.KeepLiveService;

public final class KeepLive {

    /** Run modes. */
    public enum RunMode {
        ENERGY
    }

    private KeepLive() {
    }

    /** Starts keep-alive in the given mode with the given foreground notification. */
    public static void startWork(Application application, RunMode mode, ForegroundNotification foregroundNotification,
            final KeepLiveService callback) {
        new Handler(Looper.getMainLooper()).post(callback::onWorking);
    }
}
