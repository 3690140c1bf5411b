/*
 * Foreground service that follows the hardware step counter and keeps an ongoing notification
 * showing today's steps. onCreate gets the sensor, builds the notification and enters the
 * foreground. Each onStartCommand registers the sensor listener when StepCounterUtils reports
 * support and refreshes the notification. Each sensor reading goes to
 * StepCounterUtils.updateSteps; the notification is rebuilt only when that returns true, while a
 * step-change broadcast goes out for every reading. START_STICKY asks the system to recreate the
 * service after it is killed, and onDestroy unregisters the listener and removes the notification.
 */
package cn.evlalia.core.ui.health;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import cn.evlalia.core.R;
import cn.evlalia.core.utils.step.StepCounterUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 計歩サービス
 **/

public class PedometerService extends Service implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor stepSensor;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    /**
     * The last raw counter value, truncated to an int.
     */
    private int steps;

    @Override
    public void onCreate() {
        super.onCreate();

        // 初始化传感器
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // This is null on devices without a step counter, so registration is guarded by
        // StepCounterUtils.isSupported.
        stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 初始化通知栏
        notificationBuilder = createNotificationBuilder();
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        registerStepListener();
        updateNotification();

        return START_STICKY;
    }

    // 注册传感器
    private void registerStepListener() {
        // Runs on every start command, not only on creation.
        if (StepCounterUtils.isSupported(this)) {
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    // 开始通知栏
    @TargetApi(Build.VERSION_CODES.O)
    private void startForegroundNotification() {
        String contentText = getString(R.string.health_today_steps) + "：" + StepCounterUtils.getTodaySteps(this) + getString(R.string.health_step_unit);
        notificationBuilder.setContentTitle(contentText);
        // 让service变为前台服务，并在系统的状态栏显示出来
        startForeground(R.string.app_name, notificationBuilder.build());
    }

    // 更新通知栏
    private void updateNotification() {
        String contentText = getString(R.string.health_today_steps) + "：" + StepCounterUtils.getTodaySteps(this) + getString(R.string.health_step_unit);
        notificationBuilder.setContentTitle(contentText);
        NotificationManager d = notificationManager;
        int r = R.string.app_name;
        Notification notification = notificationBuilder.build();
        d.notify(r, notification);
        VdsAgent.onNotify(d, r, notification);
    }

    // 创建通知栏
    private Notification.Builder createNotificationBuilder() {
        // From API 26 the channel must exist before a notification can be posted on it, so it is
        // created before the builder. It has low importance and no sound, so step updates stay
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2("pedomenter", "运动步数", NotificationManager.IMPORTANCE_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(this, "pedomenter");
        } else {
            notificationBuilder = new Notification.Builder(this);
        }

        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setSmallIcon(R.drawable.icon_app_launcher);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Public visibility lets the step count show in full on the lock screen; the API level
            // check keeps the call off older systems.
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        return notificationBuilder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setSound(null, null);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // TYPE_STEP_COUNTER reports a float cumulative count in values[0]; the cast drops the
        // fraction before StepCounterUtils compares it.
        steps = (int) event.values[0];
        if (StepCounterUtils.updateSteps(this, steps)) {
            updateNotification();
        }

        // 发送广播
        Intent intent = new Intent("com.dysania.smartpedometer.ACTION_STEP_CHANGE");
        sendBroadcast(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    /**
     * Binding is not offered; clients can only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) { return null; }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // true also removes the ongoing notification.
        stopForeground(true);
    }
}
