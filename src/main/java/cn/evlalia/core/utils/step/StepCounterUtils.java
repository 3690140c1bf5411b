package cn.evlalia.core.utils.step;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.utils.date.DateUtils;

/**
 * Today's steps from the phone's step counter. The sensor counts from boot; the day's first
 * reading is kept as the base and today's steps are the reading minus the base. The count, its
 * day and whether it was uploaded are kept in the preferences "step_counter"; the count to upload
 * and the time of the last reading also go to AppPreferences (step count, last stop time), where
 * the home and launch screens read them.
 */
public class StepCounterUtils {

    private static final String PREFS = "step_counter";
    private static final String KEY_DAY = "day";
    private static final String KEY_BASE = "base";
    private static final String KEY_STEPS = "today_steps";
    private static final String KEY_UPLOADED = "uploaded";
    private static final String SERVICE = "cn.evlalia.core.ui.health.PedometerService";

    private StepCounterUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the phone has a step counter sensor. */
    public static boolean isSupported(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }

    public static boolean isStepCounterAvailable(Context context) {
        return isSupported(context);
    }

    /** Step counting runs on phones that have the sensor. */
    public static boolean isEnabled(Context context) {
        return isSupported(context);
    }

    /** Today's steps; 0 on a new day before the first reading. */
    public static int getTodaySteps(Context context) {
        SharedPreferences p = prefs(context);
        if (!DateUtils.getTodayDate().equals(p.getString(KEY_DAY, ""))) {
            return 0;
        }
        return p.getInt(KEY_STEPS, 0);
    }

    public static int getStepCount(Context context) {
        return getTodaySteps(context);
    }

    /**
     * Takes a reading of the sensor (steps since boot). A new day starts from 0; a reading below
     * the base (the phone restarted) carries today's count on. Returns whether the count changed.
     */
    public static boolean updateSteps(Context context, int sensorTotal) {
        SharedPreferences p = prefs(context);
        String today = DateUtils.getTodayDate();
        int steps;
        int base;
        if (!today.equals(p.getString(KEY_DAY, "")) || !p.contains(KEY_BASE)) {
            int carried = today.equals(p.getString(KEY_DAY, "")) ? p.getInt(KEY_STEPS, 0) : 0;
            base = sensorTotal - carried;
            steps = carried;
            p.edit().putString(KEY_DAY, today).putInt(KEY_BASE, base).putInt(KEY_STEPS, steps)
                    .putBoolean(KEY_UPLOADED, today.equals(p.getString(KEY_DAY, "")) && p.getBoolean(KEY_UPLOADED, false))
                    .apply();
            publish(context, steps);
            return true;
        }
        base = p.getInt(KEY_BASE, sensorTotal);
        int old = p.getInt(KEY_STEPS, 0);
        if (sensorTotal < base) {
            base = sensorTotal - old;
        }
        steps = sensorTotal - base;
        p.edit().putInt(KEY_BASE, base).putInt(KEY_STEPS, steps).apply();
        publish(context, steps);
        return steps != old;
    }

    /** Hands the count and the time of this reading to AppPreferences. */
    private static void publish(Context context, int steps) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        AppPreferences.setStepCount(steps);
        preferences.setLastStopTime(System.currentTimeMillis());
    }

    /** Starts today's count again from 0 at the next reading. */
    public static void resetCounter(Context context) {
        prefs(context).edit().putString(KEY_DAY, DateUtils.getTodayDate()).remove(KEY_BASE)
                .putInt(KEY_STEPS, 0).putBoolean(KEY_UPLOADED, false).apply();
        AppPreferences.getInstance(context);
        AppPreferences.setStepCount(0);
    }

    /** Zeroes today's count (after an upload); later steps count from here. */
    public static void clearStepCount(Context context) {
        SharedPreferences p = prefs(context);
        int steps = p.getInt(KEY_STEPS, 0);
        SharedPreferences.Editor e = p.edit().putInt(KEY_STEPS, 0);
        if (p.contains(KEY_BASE)) {
            e.putInt(KEY_BASE, p.getInt(KEY_BASE, 0) + steps);
        }
        e.apply();
        AppPreferences.getInstance(context);
        AppPreferences.setStepCount(0);
    }

    /** Whether today's steps were uploaded already. */
    public static boolean isUploaded(Context context) {
        SharedPreferences p = prefs(context);
        return DateUtils.getTodayDate().equals(p.getString(KEY_DAY, "")) && p.getBoolean(KEY_UPLOADED, false);
    }

    public static void setUploaded(Context context, boolean uploaded) {
        prefs(context).edit().putString(KEY_DAY, DateUtils.getTodayDate()).putBoolean(KEY_UPLOADED, uploaded).apply();
    }

    /** Whether the pedometer service runs. */
    @SuppressWarnings("deprecation")
    public static boolean isCounterRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (SERVICE.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the pedometer service (a foreground service). */
    public static void startCounter(Context context) {
        Intent intent = new Intent().setClassName(context, SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
