package cn.evlalia.core.utils.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.List;

import cn.evlalia.core.database.sqlite.dao.AlarmDao;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.bean.AlarmBean;
import cn.evlalia.core.service.AlarmService;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;

/**
 * The medication alarms of the system AlarmManager: each alarm starts AlarmService with its id
 * (extra oldAlarmId), and the id is the PendingIntent's request code. As the receiver of
 * {@code android.intent.action.reset_alarm} (registered by the application) it sets them anew
 * from the stored plans: one alarm per dose time, its id the minute of the day.
 */
public class AlarmHelper extends BroadcastReceiver {

    public static final String ACTION_RESET = "android.intent.action.reset_alarm";

    // From Android 12 a PendingIntent must say whether it is mutable.
    private static final int IMMUTABLE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        resetAlarms(context);
    }

    /** Cancels the stored alarms and sets one for each dose time of today's plans. */
    public static void resetAlarms(Context context) {
        for (AlarmBean alarm : AlarmDao.queryAll()) {
            cancelAlarm(context, alarm.getAlarmId());
            AlarmDao.deleteById(alarm.getAlarmId());
        }
        for (List<PlanBean> plans : MedicListUtils.groupByTakeAt(PlanDao.queryPlans(System.currentTimeMillis(), 0)).values()) {
            int takeAt = plans.get(0).getTakeAt();
            AlarmBean alarm = new AlarmBean(null, takeAt, takeAt / 60, takeAt % 60, "", plans.get(0).getCycleDays(), "ON");
            AlarmDao.save(alarm);
            setAlarm(context, alarm);
        }
    }

    /** Sets the alarm for the next time its hour and minute come. */
    private static void setAlarm(Context context, AlarmBean alarm) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, alarm.getHour());
        time.set(Calendar.MINUTE, alarm.getMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        PendingIntent pendingIntent = PendingIntent.getService(context, alarm.getAlarmId(),
                alarmIntent(context, alarm.getAlarmId()), PendingIntent.FLAG_UPDATE_CURRENT | IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
    }

    private static Intent alarmIntent(Context context, int alarmId) {
        return new Intent(context, AlarmService.class).putExtra("oldAlarmId", alarmId);
    }

    /** Cancels the alarm with this id, if one is set. */
    public static void cancelAlarm(Context context, int alarmId) {
        PendingIntent pendingIntent = PendingIntent.getService(context, alarmId,
                alarmIntent(context, alarmId), PendingIntent.FLAG_NO_CREATE | IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            pendingIntent.cancel();
        }
    }
}
