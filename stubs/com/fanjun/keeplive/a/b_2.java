// Stand-in for KeepLive's notification click listener (com.fanjun.keeplive.a, obfuscated b_2),
// which Maven Central does not serve.
package com.fanjun.keeplive.a;

import android.content.Context;
import android.content.Intent;

public interface b_2 {

    /** The foreground notification was clicked. */
    void a(Context context, Intent intent);
}
