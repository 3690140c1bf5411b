/*
 * Receives push broadcasts and branches on the intent action: the custom push action becomes a
 * local notification, the mi_notification_action click is forwarded to the notify plugin or
 * MainActivity, and the registration action is only logged. For a custom push, the JSON payload
 * supplies title, alert and channel, the plugin is told with type 0, and tapping the posted
 * notification sends the payload to NotificationBroadcastReceiver. The static PUSH_NOTIFY_ID
 * counter is shared across calls and gives each notification and its PendingIntent their own
 * number.
 */
package cn.evlalia.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.leancloud.AVOSCloud;
import cn.leancloud.push.AVBroadcastReceiver;
import cn.evlalia.core.notify.MyCustomPlugin;

import com.google.gson.Gson;

import java.util.Map;

public class CustomPushReceiver extends AVBroadcastReceiver {

    //消息的唯一id自递增
    public static int PUSH_NOTIFY_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("com.avoscloud.Data");
        String channel = intent.getStringExtra("com.avoscloud.Channel");

        Log.d("onReceivde", intent.getAction() + "message=" + message + ", channel=" + channel);
        if (TextUtils.equals(intent.getAction(), "com.xzlcorp.service.PUSH_NOTIFY")) {
            //自定义推送消息
            NotificationCompat.Builder notificationBuilder;

            // The JSON payload is read from the extras key with "avos.avoscloud", else from the
            // standard key read above. Title, alert and channel fall back to the defaults below
            // when absent.
            String data = intent.getExtras().getString("com.avos.avoscloud.Data", message);
            String alert;
            String title;
            String channelId;
            // Gson turns the payload into a Map whose numbers are Doubles, so a channel sent as 2
            // becomes the id "2.0"; a missing key yields null and takes the default.
            Map map = new Gson().fromJson(data, Map.class);
            if (map.get("title") != null) {
                title = map.get("title").toString();
            } else {
                title = "心之力";
            }

            if (map.get("alert") != null) {
                alert = map.get("alert").toString();
            } else {
                alert = "您有一条新消息";
            }

            if (map.get("channel") != null) {
                channelId = map.get("channel").toString();
            } else {
                channelId = "default";
            }

            Log.e("zhou notif", " 在前台来推送会走这里 收到通知啦啦啦啦啦啦--- " + data);
            // Type 0 marks an arriving push, unlike the 1 that every click path in these files
            // passes; this runs before the NotificationManager check, so the plugin is told even
            // when no notification can be posted.
            if (MyCustomPlugin.getInstance() != null && MyCustomPlugin.getInstance().receiveNotifyPlugin != null) {
                MyCustomPlugin.getInstance().receiveNotifyPlugin.receiveNotify(data, 0);
            }
            notificationBuilder = getNotificationBuilder(AVOSCloud.getContext())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(alert)
                    .setNumber(1)
                    .setPriority(NotificationCompat.PRIORITY_MAX) // 设置该通知优先级
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true);

            NotificationManager mNotifyMgr = (NotificationManager) AVOSCloud.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (null == mNotifyMgr) {
                Log.e("zhou notif", ">>> NotificationManager::mNOtifyMgr is null");
                return;
            }
            Log.e("wxb", ">>>>> channelId = " + channelId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Only the "medical" channel gets its own name and the app's raw alarm sound; any
                // other id, including "default", gets the general name and the system sound.
                String soundsId = "android.resource://" + context.getPackageName() + "/raw/alarm";
                String channelNmae = "常规推送";
                if (TextUtils.equals(channelId, "medical")) {
                    channelNmae = "服药提醒";
                }

                NotificationChannel mChannel = new NotificationChannel(channelId, channelNmae, NotificationManager.IMPORTANCE_DEFAULT);// 这里注意ID 需要和下面的NotificationCompat.Builder中的ID 一致
                if (TextUtils.equals(channelId, "medical")) {
                    mChannel.setSound(Uri.parse(soundsId), null);
                }
                // Raised to high before createNotificationChannel, so the channel is created at
                // high importance despite the default passed to the constructor.
                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mNotifyMgr.createNotificationChannel(mChannel);
                // Replaces the package-name channel id that getNotificationBuilder set.
                notificationBuilder.setChannelId(channelId);
            }

            // NotificationBroadcastReceiver reads the payload back from the "content" extra.
            Intent pushClickIntent = new Intent(context, NotificationBroadcastReceiver.class);
            pushClickIntent.putExtra("content", data);

            //加上Flag FLAG_UPDATE_CURRENT 否则取不到intent新的extra值
            notificationBuilder.setContentIntent(PendingIntent.getBroadcast(context, PUSH_NOTIFY_ID, pushClickIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // On the first push, the notification id and request code are both 1 and the counter
            // becomes 2, so the next push neither replaces this notification nor overwrites its
            // PendingIntent extras.
            mNotifyMgr.notify(PUSH_NOTIFY_ID, notificationBuilder.build());
            PUSH_NOTIFY_ID++;

        } else if (intent.getAction().equals("com.avos.avoscloud.mi_notification_action")) {

            //用户点击小米通知栏消息后的回调
            Log.e("zhou notif", ">>> 小米手机点击通知栏消息后会回调这个方法");


            Intent goToMainIntent = new Intent();
            goToMainIntent.setClass(context, MainActivity.class);
            goToMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // MainActivity starts in both cases; the message, channel and type extras go with it
            // only when the plugin is absent.
            if (MyCustomPlugin.getInstance() != null && MyCustomPlugin.getInstance().receiveNotifyPlugin != null) {

                MyCustomPlugin.getInstance().receiveNotifyPlugin.receiveNotify(message, 1);
            } else {
                //插件不可用时，把消息带给MainActivity
                goToMainIntent.setAction("com.avos.avoscloud.mi_notification_action");

                goToMainIntent.putExtra("com.avoscloud.Data", message);
                goToMainIntent.putExtra("com.avoscloud.Channel", channel);

                goToMainIntent.putExtra("type", 1);
            }

            context.startActivity(goToMainIntent);


        } else if (intent.getAction().equals("com.huawei.android.push.intent.REGISTRATION")) {
            Log.e("zhou notif", ">>> ");
        }
    }


    private NotificationCompat.Builder getNotificationBuilder(Context context) {
        //Android 8.0 起必须要有channelId
        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, context.getPackageName());
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }
        return notificationBuilder;
    }
}
