// Stand-in for KeepLive's notification click listener
// (com.fanjun.keeplive.config.ForegroundNotificationClickListener), which Maven Central does not serve.
package com.fanjun.keeplive.config;

import android.content.Context;
import android.content.Intent;

public interface ForegroundNotificationClickListener {

    /** The foreground notification was clicked. */
    void foregroundNotificationClick(Context context, Intent intent);
}
