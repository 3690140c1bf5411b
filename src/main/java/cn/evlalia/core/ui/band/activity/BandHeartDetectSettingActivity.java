/*
 * Shows and edits the band's all-day heart-rate detection setting, which is an on/off switch plus
 * an interval in minutes. At start the screen is filled from the setting stored in BandDataStore.
 * When none is stored, 30 minutes is shown, BandManager is asked to query the band, and a later
 * BandHeartSettingEvent from EventBus refreshes the screen. Turning the switch or picking an
 * interval copies detectEnabled and intervalMinutes into setting and sends it through BandManager,
 * but only while the band is connected. The interval dialog opens only while detection is on.
 */
package cn.evlalia.core.ui.band.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.ui.band.dialog.BandHeartTimeIntervalDialog;
import cn.evlalia.core.ui.band.event.BandHeartSettingEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.heinlink.library.c.h;
import com.suke.widget.SwitchButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BandHeartDetectSettingActivity extends BaseActivity2 {

    @BindView(R.id.switch_button)
    SwitchButton switchButton;
    @BindView(R.id.tv_interval_time)
    TextView    tvIntervalTime;
    /**
     * saveSettings sends these copies of the shown state, not the views, so every handler keeps
     * them in step with the switch and label. intervalMinutes starts at 30 to match the label
     * shown when no setting exists.
     */
    private h setting;
    private boolean detectEnabled = false;
    private int     intervalMinutes = 30;

    public static void start(Context context) {
        Intent starter = new Intent(context, BandHeartDetectSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        addView(View.inflate(this, R.layout.activity_band_heart_detect_setting, null));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitle() {
        setTitleText(getResources().getString(R.string.band_menu_checked_heart_whole_day));
        hideView(rightIconView);
        hideView(rightMenuView);
    }

    @Override
    protected void initData() {
        setting = BandDataStore.getInstance().getHeartDetectSetting();
        refreshView();
    }

    @SuppressLint("SetTextI18n")
    private void refreshView() {
        if (setting != null) {
            detectEnabled = setting.a();
            switchButton.setChecked(setting.a());
            // A non-positive interval leaves the label and intervalMinutes at their previous
            // values.
            if (setting.b() > 0) {
                intervalMinutes = setting.b();
                String text = setting.b() + "分钟";
                tvIntervalTime.setText(text);
            }
        } else {
            String text = "30";
            BandManager.getInstance().queryHeartDetectSetting();
            tvIntervalTime.setText(text + "分钟");
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(view -> finish());
        switchButton.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    /**
     * When disconnected, detectEnabled keeps its last saved value and the switch is set back. The
     * interval row follows the saved state.
     */
    private void onSwitchChanged(SwitchButton button, boolean b) {
        // Writes that set the switch to detectEnabled, such as the reset below or the event
        // handler, stop here without sending anything to the band.
        if (b == detectEnabled) {
            return;
        }
        if (BandManager.getInstance().isConnected()) {
            detectEnabled = b;
            saveSettings();
        } else {
            ToastUtils.show(getResources().getString(R.string.confirm_connected));
            // SwitchButton throws if its state is changed inside onCheckedChanged.
            button.post(() -> button.setChecked(detectEnabled));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandHeartSettingEvent event) {
        // The switch, detectEnabled and the interval are refreshed from the event.
        setting = event.getSetting();
        if (setting != null) {
            // detectEnabled is updated before the switch, so the switch listener sees no change
            // and does not send the setting back.
            detectEnabled = setting.a();
            switchButton.setChecked(setting.a());
            if (setting.b() > 0) {
                intervalMinutes = setting.b();
                String text = setting.b() + "分钟";
                tvIntervalTime.setText(text);
            }
        } else {
            String text = "30";
            tvIntervalTime.setText(text + "分钟");
        }
    }

    private void saveSettings() {

        if (BandManager.getInstance().isConnected()) {
            // Created on the first save when neither the store nor an event supplied one.
            if (setting == null) {
                setting = new h();
            }
            setting.a(detectEnabled);
            // Fallback for an interval of 0: the first run of digits in the label becomes the
            // interval, so "45分钟" gives 45. With no digits the interval stays 0.
            if (intervalMinutes == 0) {
                String text = tvIntervalTime.getText().toString();
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    intervalMinutes = Integer.parseInt(matcher.group());
                }
            }
            setting.a(intervalMinutes);
            LogUtils.d(detectEnabled + "-------" + new Gson().toJson(setting));
            BandManager.getInstance().setHeartDetectSetting(setting);
        } else {
            ToastUtils.show(getResources().getString(R.string.confirm_connected));
        }
    }

    @OnClick(R.id.rl_time)
    public void onViewClicked() {
        // While detection is off, the row ignores clicks, so the interval can change only while
        // detection is on.
        if (!detectEnabled) {
            return;
        }
        showIntervalDialog();
    }

    /**
     * 显示设置间隔对话框
     */
    private void showIntervalDialog() {
        BandHeartTimeIntervalDialog dialog = new BandHeartTimeIntervalDialog(this, intervalMinutes + "分钟");
        dialog.show();
        VdsAgent.showDialog(dialog);
        // The listener is attached after show. A chosen minute value goes through
        // onIntervalSelected, which saves it at once, or only shows a toast if the band is
        // disconnected.
        dialog.setListener(this::onIntervalSelected);
    }

    private void onIntervalSelected(int minute) {
        intervalMinutes = minute;
        saveSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initLayout, so the destroyed activity no longer receives
        // BandHeartSettingEvent.
        EventBus.getDefault().unregister(this);
    }
}
