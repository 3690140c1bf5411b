/*
 * Runs when a medication alarm fires: it retires the fired alarm, works out which plans fall at
 * that time of day, and alerts the user about them. onStartCommand cancels the alarm, then deletes
 * its database row or switches it off depending on its repeat cycle, and closes any open reminder
 * dialog or screen. It then builds a high-priority notification that opens HomeActivity. Last, it
 * either starts HomeNotificationActivity or, when the popup is off and the phone is in use,
 * cancels the vibrator. createChannel supplies the Android 8.0+ channel the builder is bound to.
 */
package cn.evlalia.core.service;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.AlarmDao;
import cn.evlalia.core.model.bean.AlarmBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.activity.HomeNotificationActivity;
import cn.evlalia.core.utils.alarm.AlarmHelper;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmService extends Service{

    /**
     * Minute of the day of the fired alarm. It is kept in a field so the same value feeds the plan
     * lookup and the "takeAt" extra of both notice intents.
     */
    private int alarmMinutes;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if(intent != null){
            // -1 is the fallback when the extra is absent. It is still passed to cancelAlarm and
            // queryById, and the rest runs only if a row is found.
            int oldId = intent.getIntExtra("oldAlarmId",-1);
            AlarmHelper.cancelAlarm(this,oldId);

            AlarmBean alarmBean = AlarmDao.queryById(oldId);

            if(alarmBean != null){
                // Converts clock time to minutes since midnight, e.g. hour 8 and minute 30 give 8
                // * 60 + 30 = 510.
                alarmMinutes = alarmBean.getHour() * 60 + alarmBean.getMinute();

                // Any cycle value other than -1 or 1 leaves the stored alarm as it is.
                if(alarmBean.getCycleDay() == -1) { //只执行一次的闹钟
                    AlarmDao.deleteById(oldId);
                }else if(alarmBean.getCycleDay() == 1){ //说明闹钟重复周期只有1天
                    AlarmDao.updateState(oldId,"OFF");
                }

                //关闭通知弹窗
                DialogUtils.dismissDialog(this);
                //关闭可能存在的通知界面
                CloseEvent event = new CloseEvent();
                // The CloseEvent reaches EventBus subscribers before the new notification is
                // posted, so an older reminder screen is closed first.
                EventBus.getDefault().post(event);

                List<PlanBean> plans = MedicListUtils.getPlansAt(alarmMinutes);
                // With no plan at this minute, the alarm row has already been updated and earlier
                // UI closed, but no notification or screen is shown.
                if(plans.isEmpty()){
                    return  super.onStartCommand(intent,flags,startId);
                }

                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O){
                    // The channel has to exist before a builder bound to "medic" posts on Android
                    // 8.0+. Creating a channel whose id already exists is accepted by the
                    // platform.
                    createChannel("medic","服药计划提醒",NotificationManager.IMPORTANCE_HIGH);
                }
                //开启通知
                NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id is reused for every alarm notification, so NotificationManager.notify
                // replaces the previous reminder instead of adding another.
                int notifyId = ApiUrls.alarmNotifyId;
                Notification.Builder builder;
                //大于8.0的通道
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    builder = new Notification.Builder(this, "medic");
                }else{
                    builder= new Notification.Builder(this);
                }
                Intent i = new Intent(getBaseContext(), HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("push_content_mode", "push_alarm_content");


                // The VdsAgent hooks before and after receive the same id, intent and flags as the
                // real call, and the after hook also gets the resulting PendingIntent.
                VdsAgent.onPendingIntentGetActivityShortBefore(this, notifyId, i, PendingIntent.FLAG_CANCEL_CURRENT);
                // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent with this request
                // code, so a tap carries the extras set here.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId,
                        i, PendingIntent.FLAG_CANCEL_CURRENT);
                VdsAgent.onPendingIntentGetActivityShortAfter(this, notifyId, i, PendingIntent.FLAG_CANCEL_CURRENT, pendingIntent);
                builder.setContentIntent(pendingIntent);
                builder.setSmallIcon(R.drawable.icon_app_launcher);
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_app_launcher));
                builder.setAutoCancel(true);
                builder.setPriority(Notification.PRIORITY_MAX);
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setContentTitle(getString(R.string.home_notify_tip_6));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
                // The plans are rendered twice. The call with false gives the notification text,
                // and the call with true gives the text handed to the notice screen.
                String content = MedicListUtils.buildContent(this,plans,false);
                builder.setContentText(content).setNumber(1);
                Notification notification = builder.build();
                notifyManager.notify(notifyId, notification);
                VdsAgent.onNotify(notifyManager, notifyId,notification);
                String information = MedicListUtils.buildContent(this,plans,true);
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                // The phone counts as in use when the screen is on and the keyguard is not
                // restricting input. Only then does the popup setting decide; otherwise the notice
                // screen is started.
                if (powerManager.isScreenOn() && !km.inKeyguardRestrictedInputMode()) {
                    if(ApiUrls.alarmPopupEnabled){
                        Intent noticeIntent = new Intent(this, HomeNotificationActivity.class);
                        noticeIntent.putExtra("push_content_mode", "push_alarm_content");
                        noticeIntent.putExtra("notifiContent",information);
                        noticeIntent.putExtra("takeAt",alarmMinutes);
                        noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(noticeIntent);
                    }else {
                        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                        // With the popup off and the phone in use, any ongoing vibration is
                        // stopped, leaving only the notification.
                        vibrator.cancel();
                    }
                } else {
                    Intent noticeIntent = new Intent(this, HomeNotificationActivity.class);
                    noticeIntent.putExtra("push_content_mode", "push_alarm_content");
                    noticeIntent.putExtra("notifiContent",information);
                    noticeIntent.putExtra("takeAt",alarmMinutes);
                    noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(noticeIntent);
                }
            }
        }
        return super.onStartCommand(intent,flags,startId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }
}
