/*
 * Turns push broadcasts into in-app events, dialogs and system notifications. For the app's own
 * push action, it parses the JSON payload and handles the message by its type. It stores type-1
 * messages and handles type 2 (being kicked offline) apart. It posts a refresh event on EventBus,
 * then builds a notification whose id depends on the type and role. That notification opens full
 * screen when the screen is off or locked. For the Xiaomi action it parses the same payload but
 * only handles type 2 or opens an activity directly; it posts no events and shows no notification.
 */
package cn.evlalia.core.ui.common.push;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.leancloud.AVOSCloud;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.MessageStore;
import cn.evlalia.core.model.event.RefreshEvent;
import cn.evlalia.core.model.event.RefreshEvent2;
import cn.evlalia.core.model.bean.PushDataBean;
import cn.evlalia.core.model.bean.PushMessageBean;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.activity.HomeNotificationActivity;
import cn.evlalia.core.ui.launch.LaunchLoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.activity.ActivityStack;
import cn.evlalia.core.utils.lifecycle.AppLifecycle;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.ui.AlertDialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.NotificationUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义推送处理接收器，及通知类型 提示的处理
 */

public class CustomPushReceiver extends BroadcastReceiver {

    /**
     * Holds the parsed message for the current onReceive call; it is read again after the try
     * block for roleType.
     */
    private PushMessageBean pushMessage;
    private PushDataBean pushData;

    @Override
    public void onReceive(final Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this,context,intent);
        Logger.t("CustomPushReceiver").d("onReceivde" + intent.getAction());
        // The payload arrives as a JSON string under the "com.avos.avoscloud.Data" extra.
        if (TextUtils.equals(intent.getAction(), "cn.evlalia.service.PUSH_NOTIFY")) {
            String jsonMessage = intent.getExtras().getString("com.avos.avoscloud.Data");
            final String appName = context.getString(R.string.app_name);
            final String tiker = context.getString(R.string.have_a_new_message);
            LogUtils.log("--- " + jsonMessage);
            String title;
            String alert;
            int type;
            // Notification id, and also the PendingIntent request code. It defaults to 1 and is
            // changed by type or role below. Pushes that share an id replace each other's
            // notification, so two type-27 invitations (id 3) leave only the latest one shown.
            int id = 1;
            try {
                Logger.t("CustomPushReceiver").json(jsonMessage);
                pushMessage = new Gson().fromJson(jsonMessage, PushMessageBean.class);
                pushData = pushMessage.getExtra().getData();

                title = pushMessage.getTitle();
                alert = pushMessage.getAlert();
                final String pushId = pushMessage.getExtra().getData().getContent();

                type = pushMessage.getExtra().getType();
                // Type 1 is stored, types 27 to 30 only pick a notification id, and type 2 ends
                // the method. The other listed types, and any unlisted ones, fall through
                // unchanged to the event posting below.
                switch (type) {
                    case 1:
                        MessageStore.save(context, pushData.getContent(), pushData.getCreatedAt());
                        break;
                    case 3:
                        break;
                    case 17:
                        break;
                    case 18:
                        break;
                    case 19:
                        break;
                    case 20:
                        break;
                    case 21:
                        break;
                    case 22:
                        break;
                    case 23:
                        break;
                    case 24:
                        break;
                    case 25:
                        break;
                    case 26:
                        break;
                    // Besides id 3, the server's alert text is replaced with a fixed invitation
                    // message.
                    case 27://研究项目邀请
                        id = 3;
                        alert = "您有新的科研项目邀请";
                        break;
                    case 30:
                        id = 4;
                        break;
                    case 28:
                        id = 5;
                        break;
                    case 29:
                        id = 6;
                        break;
                    // Type 2 marks a forced logout. In the foreground it shows a blocking alert on
                    // the current activity. Otherwise it posts a notification that opens the login
                    // screen and sets kickedOffline. Either way, no refresh event and no regular
                    // notification follow.
                    case 2:
                        if (ApiUrls.isForeground) {
                            DialogUtils.beforeShow();
                            AlertDialogUtils.show(ActivityStack.currentActivity(), pushData.getContent(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DialogUtils.onConfirm();
                                }
                            });
                        } else {
                            Intent intent2c = new Intent(context, LaunchLoginActivity.class);
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent2c,
                                    PendingIntent.FLAG_CANCEL_CURRENT);
                            NotificationUtils.show(context, title, alert, contentIntent, 1);
                            ApiUrls.kickedOffline = true;
                        }
                        return;

                }


                // A type-17 push with empty content only triggers a general refresh, with no
                // notification.
                if (type == 17 && TextUtils.isEmpty(pushId)) {
                    EventBus.getDefault().post(new RefreshEvent());
                    return;
                }
                // Every other type, even ones the switch ignores, is broadcast with its type and
                // content, so subscribers filter by type themselves.
                RefreshEvent2 refreshEvent = new RefreshEvent2();
                refreshEvent.type = type;
                refreshEvent.content = pushId;
                EventBus.getDefault().post(refreshEvent);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log("-- Exception ---" + e.getMessage());
                // Returning here also guarantees that title, alert and type are assigned when the
                // notification code below reads them.
                return;
            }

            String roleTypeStr = pushMessage.getExtra().getRoleType();

            // 点击通知后打开的页面
            Class pushActivity;
            // Users who must log in are sent to the login screen; otherwise both branches open
            // HomeActivity whatever the type.
            if (AppPreferences.getInstance(context).needLogin()) {
                pushActivity = LaunchLoginActivity.class;

            } else {
                if (type == 27) {//研究项目邀请
                    pushActivity = HomeActivity.class;

                } else {
                    pushActivity = HomeActivity.class;
                }
            }
            boolean flag = false;
            // A non-empty roleType forces id 2, overriding any id set by type, and marks the
            // notification as conditional (see below).
            if (!TextUtils.isEmpty(roleTypeStr)) {//角色类型
                id = 2;
                flag = true;
            }

            Intent intent2 = new Intent(context, pushActivity);
            intent2.putExtra("push_content_mode", "push_message_content");
            // FLAG_UPDATE_CURRENT with request code id means a later push with the same id reuses
            // this PendingIntent and refreshes its extras.
            PendingIntent contentIntent = PendingIntent.getActivity(AVOSCloud.getContext(), id, intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT);


            // Priority 2 is PRIORITY_MAX and defaults -1 is DEFAULT_ALL (sound, vibration and
            // lights); the notification clears itself when tapped.
            NotificationCompat.Builder builder = createNotificationBuilder(AVOSCloud.getContext())
                    .setSmallIcon(R.drawable.icon_logo)
                    .setContentTitle(title)
                    .setContentText(alert)
                    .setNumber(1)
                    .setContentIntent(contentIntent)
                    .setPriority(2)
                    .setDefaults(-1)
                    .setAutoCancel(true);

            // The current clock time, formatted as HH:mm, goes through DateUtils.parseTime and is
            // passed as "takeAt" to the full-screen activity.
            int time = DateUtils.parseTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            boolean screenOn = powerManager.isScreenOn();
            boolean inKeyguardRestrictedInputMode = keyguardManager.inKeyguardRestrictedInputMode();
            // With the screen off or the keyguard active, a full-screen intent to
            // HomeNotificationActivity is attached so it can show over the lock screen. It uses
            // the same id as request code but FLAG_CANCEL_CURRENT, so the previous one is
            // replaced.
            if (!screenOn || inKeyguardRestrictedInputMode) { //表示屏幕锁处于锁屏状态
                DialogUtils.onScreenOff(context);
                Intent intent3 = new Intent(context, HomeNotificationActivity.class);
                intent3.putExtra("push_content_mode", "push_message_content");
                intent3.putExtra("notifiContent", context.getString(R.string.have_a_new_message));
                intent3.putExtra("takeAt", time);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent3, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setFullScreenIntent(pendingIntent, true);//可以立即显示某个 Activity
            }

            NotificationManager mNOtifyMgr = (NotificationManager) AVOSCloud.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Without a NotificationManager the event has already been posted; only the
            // notification is skipped.
            if (mNOtifyMgr == null) {
                LogUtils.log(">>> NotificationManager::mNOtifyMgr is null");
                return;
            }

            // On API 26 and above a notification needs a channel. Its id is the package name,
            // matching the one createNotificationBuilder uses, and creating it again with the same
            // id on later pushes keeps a single channel.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "消息推送", NotificationManager.IMPORTANCE_DEFAULT);
                //添加Channel
                mNOtifyMgr.createNotificationChannel(notificationChannel);
            }
            // Role notifications are shown only when the user is not already on HomeActivity in
            // the foreground; all others are always shown.
            if (flag) {
                // 当前不在首页或应用不在前台时才发通知
                if (!(AppLifecycle.getInstance().getCurrentActivity() instanceof HomeActivity)
                        || !AppLifecycle.getInstance().isForeground()
                ) {
                    LogUtils.log("---------------" + id);
                    Notification notify = builder.build();
                    mNOtifyMgr.notify(id, notify);
                    // Mirrors each posted notification to the GrowingIO SDK.
                    VdsAgent.onNotify(mNOtifyMgr, id, notify);
                }
            } else {
                LogUtils.log("==============");
                Notification notify = builder.build();
                mNOtifyMgr.notify(id, notify);
                VdsAgent.onNotify(mNOtifyMgr, id, notify);
            }


        } else if (intent.getAction().equals("com.avos.avoscloud.mi_notification_action")) {
            //小米

            try {

                //获取推送信息
                String jsonMessage = intent.getExtras().getString("com.avos.avoscloud.Data");
                // The Xiaomi path parses with JsonParser rather than Gson and never stores
                // messages or posts refresh events.
                pushMessage = new JsonParser<PushMessageBean>().fromJson(jsonMessage, PushMessageBean.class);


                final int type = pushMessage.getExtra().getType();

                // Type 2 is handled exactly as in the main branch above.
                if (type == 2) {
                    if (ApiUrls.isForeground) {
                        DialogUtils.beforeShow();
                        AlertDialogUtils.show(ActivityStack.currentActivity(),
                                pushMessage.getExtra().getData().getContent(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtils.onConfirm();
                                    }
                                });
                    } else {
                        Intent intent2c = new Intent(context, LaunchLoginActivity.class);
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                intent2c, PendingIntent.FLAG_CANCEL_CURRENT);
                        NotificationUtils.show(context, pushMessage.getTitle(), pushMessage.getAlert(),
                                contentIntent, 1);
                        ApiUrls.kickedOffline = true;
                    }
                    return;
                }
                Class pushActivity;
                if (AppPreferences.getInstance(context).needLogin()) {
                    pushActivity = LaunchLoginActivity.class;

                } else {
                    if (type == 27) {//研究项目邀请
                        pushActivity = HomeActivity.class;

                    } else {
                        pushActivity = HomeActivity.class;
                    }
                }

                Intent intent2 = new Intent(context, pushActivity);
                intent2.putExtra("push_content_mode", "push_message_content");
                // NEW_TASK is required because a receiver's context is not an Activity; the screen
                // is opened at once instead of through a notification.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);


            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log("--------------------" + e.getMessage());
            }
        }
    }


    /**
     * From API 26 the builder is bound to the package-name channel created in onReceive; older
     * versions use the constructor without a channel.
     */
    private NotificationCompat.Builder createNotificationBuilder(Context context) {

        if (android.os.Build.VERSION.SDK_INT >= 26) {

            return new NotificationCompat.Builder(context, context.getPackageName());

        } else {

            return new NotificationCompat.Builder(context);
        }
    }
}
