// Stand-in for LeanCloud mix-push's vivo receiver (cn.leancloud.AVVIVOPushMessageReceiver), which
// Maven Central does not serve. A broadcast carrying a vivo notification's content in the extra
// "content" stands for the user clicking that notification.
package cn.leancloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public class AVVIVOPushMessageReceiver extends BroadcastReceiver {

    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        onNotificationMessageClicked(context, new UPSNotificationMessage(intent.getStringExtra(EXTRA_CONTENT)));
    }

    /** The user clicked a vivo notification; subclasses handle it. */
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
