/*
 * Handles notification-click callbacks from the AVVIVOPushMessageReceiver base: MainActivity is
 * always started, and the message content goes to the notify plugin as type 1 when the plugin is
 * registered. Otherwise the content travels with MainActivity under the mi_notification_action
 * action and data extra.
 */
package cn.evlalia.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.leancloud.AVVIVOPushMessageReceiver;
import cn.evlalia.core.notify.MyCustomPlugin;

import com.vivo.push.model.UPSNotificationMessage;

public class CustomVIVOPushReceiver extends AVVIVOPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.e("zhou notif", ">>> VIVO手机点击通知栏消息后会回调这个方法");
        Intent goToMainIntent = new Intent();
        goToMainIntent.setClass(context, MainActivity.class);
        goToMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Extras are added only in the else branch, so with the plugin present MainActivity starts
        // without a payload.
        if (MyCustomPlugin.getInstance() != null && MyCustomPlugin.getInstance().receiveNotifyPlugin != null) {

            MyCustomPlugin.getInstance().receiveNotifyPlugin.receiveNotify(msg.getContent(), 1);
        } else {
            //插件不可用时，把消息带给MainActivity
            goToMainIntent.setAction("com.avos.avoscloud.mi_notification_action");
            goToMainIntent.putExtra("com.avoscloud.Data", msg.getContent());
            goToMainIntent.putExtra("type", 1);
        }
        context.startActivity(goToMainIntent);



    }
}
