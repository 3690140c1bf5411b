/*
 * Shows and edits the band's sedentary reminder: on or off, the interval in minutes, and a start
 * and end time of day. loadSettings copies stored settings from BandDataStore into fields, or asks
 * BandManager to request them when none are stored, and each BandSettingChangedEvent reloads them.
 * Every edit updates the fields and at once sends a full SedentarySettings built from all of them
 * through sendSettings. The HH:mm strings startTime and endTime are the source from which the hour
 * and minute fields are parsed again each time they are shown.
 */
package cn.evlalia.core.ui.band.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.ui.band.event.BandSettingChangedEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.dialog.BandRemindTimeDialog;
import cn.evlalia.core.ui.band.dialog.SedentaryTimeDialog;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.heinlink.library.model.SedentarySettings;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SedentaryRemindActivity extends BaseActivity2 {

    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.tv_sedentary_time)
    TextView     tvSedentaryTime;
    @BindView(R.id.tv_start_time)
    TextView     tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView     tvEndTime;


    /**
     * Last loaded snapshot; only its null check matters afterwards, since the values used are the
     * fields copied from it.
     */
    private SedentarySettings settings;
    private boolean enabled         = false;
    private int     sedentaryMinutes = 60;     //久坐时间
    private int     startHour;
    private int     startMinute;
    private int     endHour;
    private int     endMinute;
    /**
     * Defaults apply until stored settings arrive; showStartTime and showEndTime split them on the
     * colon, so they must keep the HH:mm form.
     */
    private String  startTime        = "09:00"; //开始时间
    private String  endTime          = "18:00"; //截止时间

    public static void start(Context context) {
        Intent intent = new Intent(context, SedentaryRemindActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        View view = View.inflate(this, R.layout.activity_sedentary_remind, null);
        addView(view);
        ButterKnife.bind(this);
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void initTitle() {
        setTitleText(getResources().getString(R.string.title_remind_sedentary));
        hideView(rightView);
        hideView(rightIconView);
    }

    @Override
    protected void initData() {
        // With no stored settings the switch is still set from enabled, so it shows the default
        // off state.
        loadSettings();
        switchButton.setChecked(enabled);
        showSedentaryTime();
        showStartTime();
        showEndTime();
    }

    private void loadSettings() {
        settings = BandDataStore.getInstance()
                                .getSedentarySettings();
        if (settings != null) {
            enabled = settings.isEnabled();
            startHour = settings.getStartHour();
            startMinute = settings.getStartMinute();
            endHour = settings.getEndHour();
            endMinute = settings.getEndMinute();
            sedentaryMinutes = settings.getInterval();
            startTime = formatTime(startHour, startMinute);
            endTime = formatTime(endHour, endMinute);
            switchButton.setChecked(enabled);
        } else {
            // The screen keeps its defaults for now; a later BandSettingChangedEvent runs
            // loadSettings again and picks up whatever has been stored.
            BandManager.getInstance()
                       .requestSedentarySettings();
        }
        showSedentaryTime();
        showStartTime();
        showEndTime();
    }

    /**
     * Pads both parts to two digits, e.g. (9, 5) gives "09:05" and (18, 30) gives "18:30"; it is
     * called for end times too despite the parameter names.
     */
    private String formatTime(int startHour, int startMinute) {
        StringBuilder startBuilder = new StringBuilder();
        if (startHour < 10) {
            startBuilder.append("0");
        }
        startBuilder.append(startHour)
                    .append(":");
        if (startMinute < 10) {
            startBuilder.append("0");
        }
        startBuilder.append(startMinute);
        return startBuilder.toString();
    }

    private void showSedentaryTime() {
        String text = sedentaryMinutes + "分钟";
        tvSedentaryTime.setText(text);
    }

    private void showStartTime() {
        tvStartTime.setText(startTime);
        // Parsing keeps startHour and startMinute in step with the string that dialogs return; a
        // string without a colon would throw here.
        String[] times = startTime.split(":");
        startHour = Integer.parseInt(times[0]);
        startMinute = Integer.parseInt(times[1]);
    }

    private void showEndTime() {
        tvEndTime.setText(endTime);
        String[] times = endTime.split(":");
        endHour = Integer.parseInt(times[0]);
        endMinute = Integer.parseInt(times[1]);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            finish();
        });
        // Without a connected band, enabled keeps its old value, the switch is set back and a toast is shown.
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            // Skips the callback fired when the switch is set back, and any check that already
            // matches the current state.
            if (isChecked == enabled) {
                return;
            }
            if (BandManager.getInstance().isConnected()) {//如果手环已经连接
                enabled = isChecked;
                sendSettings();
            } else {
                ToastUtils.show(getResources().getString(R.string.confirm_connected));
                // SwitchButton throws if its state is changed inside onCheckedChanged.
                switchButton.post(() -> switchButton.setChecked(enabled));

            }
        });
    }

    /**
     * Sends every field each time, so one edited value goes out with the others unchanged;
     * weekdays is fixed to a mask with its seven low bits set.
     */
    private void sendSettings() {
        SedentarySettings bandSettings = new SedentarySettings();
        bandSettings.setEnabled(enabled);
        bandSettings.setStartHour(startHour);
        bandSettings.setStartMinute(startMinute);
        bandSettings.setEndHour(endHour);
        bandSettings.setEndMinute(endMinute);
        bandSettings.setInterval(sedentaryMinutes);
        bandSettings.setWeekdays(0b1111111);
        BandManager.getInstance()
                   .setSedentarySettings(bandSettings);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandSettingChangedEvent event) {
        loadSettings();
    }

    @OnClick({R.id.rl_sedentary_time, R.id.rl_sedentary_start_time, R.id.rl_sedentary_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_sedentary_time:
                if (!enabled) {
                    return;
                }
                showSedentaryTimeDialog();
                break;
            case R.id.rl_sedentary_start_time:
                if (!enabled) {
                    return;
                }
                showStartTimeDialog();
                break;
            case R.id.rl_sedentary_end_time:
                if (!enabled) {
                    return;
                }
                showEndTimeDialog();
                break;
        }
    }

    private void showSedentaryTimeDialog() { //久坐间隔
        SedentaryTimeDialog dialog = new SedentaryTimeDialog(this, sedentaryMinutes);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        // A chosen interval is shown and sent to the band at once through onSedentaryTimeSelected.
        dialog.setListener((time) -> {
            onSedentaryTimeSelected(time);
        });
    }

    private void onSedentaryTimeSelected(int time) {
        sedentaryMinutes = time;
        showSedentaryTime();
        sendSettings();
    }

    private void showStartTimeDialog() {  //开始时间
        BandRemindTimeDialog dialog = new BandRemindTimeDialog(this, getResources().getString(R.string.start_time), startTime);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        dialog.setListener((time) -> {
            onStartTimeSelected(time);
        });
    }

    /**
     * showStartTime must run before sendSettings because it splits time into startHour and
     * startMinute, which sendSettings reads.
     */
    private void onStartTimeSelected(String time) {
        startTime = time;
        showStartTime();
        sendSettings();
    }

    private void showEndTimeDialog() { //结束时间
        BandRemindTimeDialog dialog = new BandRemindTimeDialog(this, getResources().getString(R.string.end_time), endTime);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        dialog.setListener((time) -> {
            onEndTimeSelected(time);
        });
    }

    /**
     * Same order as for the start time: the string is parsed into endHour and endMinute before the
     * settings are built.
     */
    private void onEndTimeSelected(String time) {
        endTime = time;
        showEndTime();
        sendSettings();
    }

    @Override
    protected void onDestroy() {
        // Matches the register in initLayout, so settings events stop reaching a destroyed screen.
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }



}
