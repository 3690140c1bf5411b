// Stand-in for LeanCloud push's PushService (cn.leancloud.push), which is in LeanCloud's realtime
// package that Maven Central does not serve. There is no push server here; the service keeps the
// activity that a push notification opens when clicked.
package cn.leancloud.push;

import android.app.Activity;
import android.content.Context;

public final class PushService {

    private static volatile Class<? extends Activity> defaultPushCallback;

    private PushService() {
    }

    /** Sets the activity that push notifications open. */
    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activityClass) {
        defaultPushCallback = activityClass;
    }
}
