package cn.evlalia.core.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.evlalia.core.service.AlarmService;

/**
 * The medication alarms of the system AlarmManager: each alarm starts AlarmService with its id
 * (extra oldAlarmId), and the id is the PendingIntent's request code.
 */
public class AlarmHelper {

    /** Cancels the alarm with this id, if one is set. */
    public static void cancelAlarm(Context context, int alarmId) {
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("oldAlarmId", alarmId);
        // From Android 12 a PendingIntent must say whether it is mutable.
        int flags = PendingIntent.FLAG_NO_CREATE
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmId, intent, flags);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            pendingIntent.cancel();
        }
    }
}
