/*
 * Serves as a splash screen. onCreate asks for storage, phone-state and audio permissions, applies
 * the window style and connects HMS push. The permission answer schedules a Handler message two
 * seconds later that opens the next screen and finishes this one. initData separately restarts the
 * step counter when it is enabled.
 */
package cn.evlalia.core.ui.launch;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.leancloud.AVMixPushManager;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.step.StepCounterUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;

public class MainActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Bound to the looper of the thread that constructs the activity. Message 0 means stored
     * credentials exist and then checks isLoginComplete; message 1 means they do not. Every
     * message ends in finish().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://跳转到主页面
                    if (!AppPreferences.getInstance(MainActivity.this).isLoginComplete()) {
                        openActivity(LaunchLoginActivity.class);
                    } else {
                        openActivity(HomeActivity.class);
                    }
                        break;
                case 1:
                    openActivity(LaunchLoginActivity.class);
                    break;
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new RxPermissions(this)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.RECORD_AUDIO)
                .subscribe((Boolean aBoolean) -> MainActivity.this.onPermissionResult(aBoolean));
        setupWindowStyle();
        connectPush();
    }

    /**
     * The grant flag is ignored; routing depends only on the stored token and user id.
     */
    private void onPermissionResult(Boolean aBoolean) {
        String token = TokenStore.getToken(this);
        String userId = TokenStore.getUserId(this);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            handler.sendEmptyMessageDelayed(1, 2000L);
        } else {
            handler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    @Override
    protected void initWindow() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        boolean isLaunchStart = StepCounterUtils.isEnabled(this);
        if (!isLaunchStart) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long lastStopTime = AppPreferences.getInstance(this).getLastStopTime();
        // A stopped counter is started, after a reset if the last stop time falls on another day.
        // A running counter is left alone on the same day, otherwise it is reset and restarted,
        // for example when it has been running since a stop yesterday.
        if (!StepCounterUtils.isCounterRunning(this)) {
            if (!DateUtils.isSameDay(currentTime, lastStopTime)) {
                StepCounterUtils.resetCounter(this);
            }
            StepCounterUtils.startCounter(this);
        } else {
            if (DateUtils.isSameDay(currentTime, lastStopTime)) {
                return;
            } else {
                StepCounterUtils.resetCounter(this);
                StepCounterUtils.startCounter(this);
            }
        }
    }

    private void connectPush() {
        AVMixPushManager.connectHMS(this);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending routing message so a splash destroyed during the 2000 ms wait opens no
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {

    }
}
