package cn.evlalia.core.utils.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.evlalia.core.R;

/** The app's own notifications, and the way to its notification settings. */
public class NotificationUtils {

    private static final String CHANNEL_ID = "app_message";
    /** Id of the "signed in elsewhere" notification; a push of the same kind replaces it. */
    private static final int FORCE_OFFLINE_ID = 1;
    private static final String LOGIN_SCREEN = "cn.evlalia.core.ui.launch.LaunchLoginActivity";

    private NotificationUtils() {
    }

    /** Posts a notification; a tap opens {@code intent}. The same id replaces the last one. */
    public static void show(Context context, String title, String text, PendingIntent intent, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.utils_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new Notification.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        nm.notify(id, builder.build());
    }

    /** Tells the user the account was signed in elsewhere; a tap opens the sign-in screen. */
    public static void notifyForceOffline(Context context) {
        Intent intent = new Intent().setClassName(context, LOGIN_SCREEN)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pi = PendingIntent.getActivity(context, FORCE_OFFLINE_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        show(context, context.getString(R.string.utils_force_offline_title),
                context.getString(R.string.utils_force_offline_text), pi, FORCE_OFFLINE_ID);
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
