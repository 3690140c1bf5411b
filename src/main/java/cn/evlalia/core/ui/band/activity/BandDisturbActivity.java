/*
 * Edits the band's quiet-mode setting: an on/off switch plus a start time and an end time. Times
 * are kept both as the strings startTime and endTime, which feed the pickers, and as four int
 * parts, which are sent to the band. loadConfig fills the screen from the config in BandDataStore,
 * or asks the band for it when none is stored, and each BandDisturbConfigEvent triggers a reload.
 * Switch changes reach pushConfig only while the band is connected, picker changes always do, and
 * pushConfig sends only when the start is earlier than the end within one day.
 */
package cn.evlalia.core.ui.band.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.ui.band.event.BandDisturbConfigEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.dialog.BandRemindTimeDialog;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.google.gson.Gson;
import com.heinlink.library.c.f;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 免打扰模式
 */

public class BandDisturbActivity extends BaseActivity2 {

    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    /**
     * Mirrors the switch and gates the time rows. Only onSwitchChanged and loadConfig change it.
     */
    private boolean enabled = false;
    private int startHour, startMinute, endHour, endMinute;
    /**
     * Defaults used until a picker returns a new value. Each string must be "H:M" with numeric
     * parts, or the parse in initStartTime or initEndTime throws.
     */
    private String startTime = "09:00", endTime = "18:00";

    /**
     * Null until it is loaded; pushConfig creates one if it is still null.
     */
    private f disturbConfig;

    public static void start(Context context) {
        Intent intent = new Intent(context, BandDisturbActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        addView(View.inflate(this, R.layout.activity_band_distrub, null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setTitleText(getResources().getString(R.string.band_menu_quiet_mode));
        hideView(calendarButton);
        hideView(extraButton);
    }

    @Override
    protected void initViews() {
        initStartTime();
        initEndTime();

        loadConfig();
    }

    private void initStartTime() {
        tvStartTime.setText(startTime);

        // Splits on ':', so "09:00" gives startHour 9 and startMinute 0.
        String[] split = startTime.split(":");
        startHour = Integer.parseInt(split[0]);
        startMinute = Integer.parseInt(split[1]);
    }

    private void initEndTime() {
        tvEndTime.setText(endTime);

        String[] split = endTime.split(":");
        endHour = Integer.parseInt(split[0]);
        endMinute = Integer.parseInt(split[1]);
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this::onBackClick);
        switchButton.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    /**
     * Toggling while disconnected shows a toast, keeps enabled and sets the switch back.
     */
    private void onSwitchChanged(SwitchButton button, boolean checked) {
        // Returning when checked already equals enabled keeps the setChecked calls from loadConfig
        // and from the posted revert from pushing the config again.
        if (checked == enabled) {
            return;
        }
        if (BandManager.getInstance().isConnected()) {
            enabled = checked;
            pushConfig();
        } else {
            ToastUtils.show(getResources().getString(R.string.confirm_connected));
            // SwitchButton throws if its state is changed inside onCheckedChanged.
            switchButton.post(() -> switchButton.setChecked(enabled));
        }
    }

    private void pushConfig() {
        if (disturbConfig == null) {
            disturbConfig = new f();
        }
        disturbConfig.a(enabled);
        disturbConfig.a(startHour);
        disturbConfig.b(startMinute);
        disturbConfig.c(endHour);
        disturbConfig.d(endMinute);

        // The window must start and end on the same day. 09:00 to 18:00 passes, 22:00 to 07:00
        // fails on the hours, and 09:30 to 09:30 fails on the minutes; each failure shows a toast
        // and sends nothing.
        if (startHour > endHour) {
            ToastUtils.show("开始时间不能大于结束时间");
            return;
        }

        if (startHour == endHour) {
            if (startMinute >= endMinute) {
                ToastUtils.show("开始时间不能大于结束时间");
                return;
            }
        }

        BandManager.getInstance().sendDisturbConfig(disturbConfig);
    }

    @OnClick({R.id.rl_end_time, R.id.rl_start_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_end_time:
                // Time rows open a picker only while the mode is on.
                if (!enabled) {
                    return;
                }
                showEndTimePicker();
                break;
            case R.id.rl_start_time:
                if (!enabled) {
                    return;
                }
                showStartTimePicker();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandDisturbConfigEvent event) {
        disturbConfig = event.getConfig();
        loadConfig();
    }

    /**
     * Reads the stored config. When none is stored, it calls requestDisturbConfig and the screen
     * shows the values it already holds.
     */
    private void loadConfig() {
        disturbConfig = BandDataStore.getInstance().getDisturbConfig();
        if (disturbConfig != null) {
            enabled = disturbConfig.a();
            // Times are taken from the config only when it is enabled; a disabled config leaves
            // the existing hour and minute fields unchanged.
            if (enabled) {
                startHour = disturbConfig.b();
                startMinute = disturbConfig.c();
                endHour = disturbConfig.d();
                endMinute = disturbConfig.e();
            }
            LogUtils.log(new Gson().toJson(disturbConfig));
        } else {
            BandManager.getInstance().requestDisturbConfig();
        }
        switchButton.setChecked(enabled);
        // The time labels are rewritten only when enabled; otherwise they keep the text set by
        // initStartTime and initEndTime.
        if (enabled) {
            tvStartTime.setText(formatTime(startHour, startMinute));
            tvEndTime.setText(formatTime(endHour, endMinute));
        }
    }

    /**
     * Pads each part to two digits: (9, 5) gives "09:05" and (18, 30) gives "18:30".
     */
    private String formatTime(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append("0");
        }
        builder.append(hour).append(":");

        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);
        return builder.toString();
    }

    private void showStartTimePicker() {
        BandRemindTimeDialog dialog = new BandRemindTimeDialog(this,
                getResources().getString(R.string.start_time), startTime);
        dialog.show();
        dialog.setListener(this::onStartTimeSelected);
    }

    /**
     * Re-parses the picked text into startHour and startMinute before pushConfig reads them.
     */
    private void onStartTimeSelected(String time) {
        startTime = time;
        initStartTime();

        pushConfig();
    }

    private void showEndTimePicker() {
        BandRemindTimeDialog dialog = new BandRemindTimeDialog(this,
                getResources().getString(R.string.end_time), endTime);
        dialog.show();
        dialog.setListener(this::onEndTimeSelected);
    }

    private void onEndTimeSelected(String s) {
        endTime = s;
        initEndTime();

        pushConfig();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initLayout.
        EventBus.getDefault().unregister(this);
    }
}
