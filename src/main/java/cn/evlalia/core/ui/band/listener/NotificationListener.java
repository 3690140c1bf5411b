/*
 * Forwards the text of posted status bar notifications from four specific packages to the band
 * through the BandManager singleton. Each package is tagged with its own type byte. The package
 * name of every posted notification is logged, but notifications from other packages, or with no
 * text, send nothing. Removals are ignored.
 */
package cn.evlalia.core.ui.band.listener;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.utils.ui.LogUtils;

@TargetApi(18)
public class NotificationListener extends NotificationListenerService {

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Called once the system binds this listener; it only logs the connection.
        LogUtils.info("****** notification service connected ******");
    }

    /**
     * @param sbn : 通知栏对象
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkgName = sbn.getPackageName();
        LogUtils.info("**** pkgName = " + pkgName);
        // Extras can be null, and then nothing is sent; the variable named title actually holds
        // EXTRA_TEXT, the notification's main text, not EXTRA_TITLE.
        Bundle extras = sbn.getNotification().extras;
        if (extras != null) {
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TEXT);
            //发送信息相关通知
            switch (pkgName) {
                case "com.tencent.mm":// 微信
                    if (!TextUtils.isEmpty(title)) {
                        BandManager.getInstance().sendNotification((byte) 3, String.valueOf(title));
                    }
                    break;
                case "com.tencent.mobileqq": //QQ
                    if (!TextUtils.isEmpty(title)) {
                        BandManager.getInstance().sendNotification((byte) 2, String.valueOf(title));
                    }
                    break;
                case "com.android.incallui": //来电提醒
                    if (!TextUtils.isEmpty(title)) {
                        BandManager.getInstance().sendNotification((byte) 0, String.valueOf(title));
                    }
                    break;
                case "com.android.mms":      //短信
                    if (!TextUtils.isEmpty(title)) {
                        BandManager.getInstance().sendNotification((byte) 1, String.valueOf(title));
                    }
                // Any package not matched above lands here and nothing is sent to the band.
                default:
                    break;
            }
        }
    }

    /**
     * Removals are not forwarded; dismissing a notification sends nothing to the band.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

}
