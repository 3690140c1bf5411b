/*
 * Turns the launching intent into the reminder's title, text and time, and for an alarm starts the
 * ring through MedicRemindUtils. onNewIntent replaces the shown reminder with the new one, so a
 * later alert reuses this screen. Both buttons stop the ring before the screen finishes, and
 * "check" passes the mode on to HomeActivity. EventBus registration in onCreate is paired with
 * unregistration in onDestroy, so a CloseEvent reaches the activity only while it exists.
 */
package cn.evlalia.core.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.ui.common.base.BaseActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.remind.MedicRemindUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A reminder shown over the lock screen: a medication alarm (which rings until it is answered) or
 * a new push message. "查看" opens
 * home on the tab the reminder belongs to, "关闭" closes it; a newer reminder (CloseEvent) closes
 * it too.
 * Extras: push_content_mode (push_alarm_content or push_message_content), notifiContent (the
 * text), takeAt (minutes since midnight).
 */
public class HomeNotificationActivity extends BaseActivity {

    private String pushContentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the reminder show above the keyguard, wake the screen and keep it
        // on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_home_notification);
        EventBus.getDefault().register(this);
        showReminder(getIntent());
        findViewById(R.id.tv_notify_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHome();
            }
        });
        findViewById(R.id.tv_notify_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicRemindUtils.stopRemind();
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the reminder now on screen.
        setIntent(intent);
        showReminder(intent);
    }

    private void showReminder(Intent intent) {
        pushContentMode = intent.getStringExtra("push_content_mode");
        String content = intent.getStringExtra("notifiContent");
        // -1 stands for a missing takeAt; any negative value leaves the time blank.
        int takeAt = intent.getIntExtra("takeAt", -1);
        TextView titleText = findViewById(R.id.tv_notify_title);
        TextView contentText = findViewById(R.id.tv_notify_content);
        TextView timeText = findViewById(R.id.tv_notify_time);
        // Any mode other than the alarm one, including a missing extra, gets the new-message
        // title.
        titleText.setText("push_alarm_content".equals(pushContentMode)
                ? R.string.home_notify_tip_6 : R.string.have_a_new_message);
        contentText.setText(TextUtils.isEmpty(content) ? "" : content);
        timeText.setText(takeAt >= 0 ? DateUtils.minutesToTime(takeAt) : "");
        // Only alarm reminders start the ring; message reminders never do.
        if ("push_alarm_content".equals(pushContentMode)) {
            MedicRemindUtils.startRemind(this);
        }
    }

    private void openHome() {
        MedicRemindUtils.stopRemind();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("push_content_mode", pushContentMode);
        // NEW_TASK is needed to start an activity from here, and SINGLE_TOP reuses a HomeActivity
        // already on top, which then receives the mode through its own onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
