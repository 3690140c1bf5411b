/*
 * Receives taps on the notifications CustomPushReceiver posts, passes the "content" payload to the
 * notify plugin as type 1 when the plugin is registered, and always brings MainActivity forward
 * without extras.
 */
package cn.evlalia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.evlalia.core.notify.MyCustomPlugin;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //得到app传递过来的参数
        intent.getExtras();
        String value = intent.getStringExtra("content");

        MyCustomPlugin plugin = MyCustomPlugin.getInstance();
        if (plugin != null && plugin.receiveNotifyPlugin != null) {
            plugin.receiveNotifyPlugin.receiveNotify(value, 1);
        }

        Intent i = new Intent();
        // NEW_TASK is required because a receiver's context is not an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(context, MainActivity.class);

        context.startActivity(i);

        Log.e("BroadcastReceiver", ">>>>>> " + value);

    }

}
