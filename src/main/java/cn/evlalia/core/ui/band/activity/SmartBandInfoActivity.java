/*
 * Shows the bound band's name, MAC, sync time and step goal, and sends taps on its settings rows
 * to screens, dialogs or band commands. initView binds views and registers on the default
 * EventBus. refreshData reads BandDataStore and finishes the screen when no band name is stored.
 * initListeners seeds the reminders switch. Connection updates arrive as BandServiceEvent on the
 * main thread and set the title and the connected flag; that flag and the library's connect state
 * together gate every row tap in onViewClicked(View), while step and finish events refresh or
 * close the screen.
 */
package cn.evlalia.core.ui.band.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.ui.band.event.BandFinishEvent;
import cn.evlalia.core.ui.band.event.BandStepEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.dialog.BandResetFactoryDialog;
import cn.evlalia.core.ui.band.dialog.BandStepGoalDialog;
import cn.evlalia.core.ui.band.dialog.SmartBandUnbindDialog;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.heinlink.library.connection.ConnectionManager;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SmartBandInfoActivity extends BaseActivity2 {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_band_name)
    TextView tvBandName;
    @BindView(R.id.tv_band_mac)
    TextView tvBandMac;
    @BindView(R.id.tv_band_sync_time)
    TextView tvBandSyncTime;
    @BindView(R.id.tv_step_num)
    TextView tvStepNum;
    @BindView(R.id.switch_button)
    SwitchButton switchButton;

    /**
     * Cleared when a connect_state event reports status 0 or 3 and set back to true for any other
     * status. It starts true, so taps work before the first event as long as the library also
     * reports connected.
     */
    private boolean connected = true;
    /**
     * The reminders switch state last accepted, so a disconnected tap can be set back.
     */
    private boolean switchOn;

    /**
     * Takes no extras; everything shown is read from BandDataStore in refreshData.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SmartBandInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_smart_band_info);
        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);
        // Must stay paired with the EventBus.getDefault().unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.smart_band_bg_blue), 0);
    }

    @Override
    protected void refreshData() {
        BandManager.getInstance().refreshState();
        String bandName = BandDataStore.getInstance().getBandName();
        // A null or empty stored name means no band is bound, so the screen closes. finish does
        // not return, so the sync time and goal below are still set.
        if (!TextUtils.isEmpty(bandName)) {
            //表示手环已经绑定
            BandManager.getInstance().syncBandData();
            tvBandName.setText(bandName);
            tvBandMac.setText(BandDataStore.getInstance().getBandMac().toUpperCase());
        } else {
            finish();
        }
        // The time comes from the clock at refresh, not from the band.
        String time = DateUtils.formatTime(System.currentTimeMillis()) + "同步";
        tvBandSyncTime.setText(time);

        // Appending "" turns the int goal into text, e.g. 8000 becomes "8000".
        String step = BandDataStore.getInstance().getStepGoal() + "";
        tvStepNum.setText(step);
    }

    @Override
    protected void initListeners() {
        // The switch is seeded before the listener is attached, so this setChecked never reaches
        // onSwitchChecked.
        switchOn = BandDataStore.getInstance().isSwitchOn();
        switchButton.setChecked(switchOn);
        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            onSwitchChecked(view, isChecked);
        });
    }

    private void onSwitchChecked(SwitchButton view, boolean isChecked) {
        // Drops callbacks that match the accepted state, including the revert posted below: when
        // it runs, isChecked equals switchOn and nothing is sent.
        if (isChecked == switchOn) {
            return;
        }
        // Only while the manager reports a connection is the new state kept and sent to the band.
        // Example: switchOn is false and the user taps on while disconnected; a toast shows, the
        // switch is set back to false, and that callback returns early because false equals false.
        if (BandManager.getInstance().isConnected()) {
            switchOn = isChecked;
            BandManager.getInstance().setSwitchState(isChecked);
        } else {
            ToastUtils.show(getResources().getString(R.string.confirm_connected));
            // SwitchButton throws if its state is changed inside onCheckedChanged.
            switchButton.post(() -> switchButton.setChecked(switchOn));
        }
    }

    private boolean isReady() {
        // Both the event-driven flag and the library state must report connected; either one alone
        // is not enough.
        return connected && isBandConnected();
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @OnClick({R.id.tv_band_search, R.id.tv_band_message, R.id.rl_remind_sedentary, R.id.rl_remind_standard,
            R.id.rl_remind_drink, R.id.rl_checked_heart, R.id.rl_reset_factory, R.id.rl_quiet_mode, R.id.tv_band_unbind})
    public void onViewClicked(View view) {
        // Taps are dropped silently while not ready; no message is shown.
        if (!isReady()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_band_search:
                BandManager.getInstance().searchBand();
                break;
            case R.id.tv_band_message:
                BandMessageRemindActivity.launch(this);
                break;
            case R.id.rl_remind_sedentary:
                SedentaryRemindActivity.start(this);
                break;
            case R.id.rl_remind_standard:
                showStepGoalDialog();
                break;
            case R.id.rl_checked_heart:
                if (isBandConnected()) {
                    BandHeartDetectSettingActivity.start(this);
                }
                break;
            case R.id.rl_reset_factory:
                showResetFactoryDialog();
                break;
            case R.id.rl_quiet_mode:
                if (isBandConnected()) {
                    BandDisturbActivity.start(this);
                }
                break;
            case R.id.tv_band_unbind:
                showUnbindDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 恢复出厂设置弹窗
     */
    private void showResetFactoryDialog() {
        // The listener is attached after show, and the dialog's confirm callback leads to
        // onResetFactoryDone.
        BandResetFactoryDialog dialog = new BandResetFactoryDialog(this);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);

        dialog.setListener(() -> {
            onResetFactoryDone();
        });
    }

    private void onResetFactoryDone() {
        ToastUtils.show("恢复出厂中");
        showDefaultSteps();
    }

    private void showDefaultSteps() {
        // Sets the label to 10000 without writing that goal to BandDataStore. new Handler() binds
        // to the calling thread's looper, and the Runnable runs there after 500 ms.
        tvStepNum.setText("10000");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BandManager.getInstance().isConnected();
            }
        }, 500);
    }

    /**
     * 运动目标设置
     */
    private void showStepGoalDialog() {
        // The dialog opens with the stored goal as its starting value.
        int stepGoal = BandDataStore.getInstance().getStepGoal();
        BandStepGoalDialog dialog = new BandStepGoalDialog(this, stepGoal);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
    }

    /**
     * 解绑弹窗
     */
    private void showUnbindDialog() {
        SmartBandUnbindDialog dialog = new SmartBandUnbindDialog(this);
        dialog.show();
        VdsAgent.showDialog((Dialog) dialog);
        dialog.setListener(() -> {
            onUnbindConfirmed();
        });
    }

    private void onUnbindConfirmed() {
        // Unbinding starts only while connected; otherwise confirming does nothing and no loading
        // indicator appears.
        if (BandManager.getInstance().isConnected()) {
            showLoading(true);
            BandManager.getInstance().unbind();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent serviceEvent) {
        // Null events and events without an action are ignored, since switching on a null String
        // throws.
        if (serviceEvent == null) {
            return;
        }
        if (serviceEvent.getAction() == null) {
            return;
        }
        String action = serviceEvent.getAction();
        switch (action) {
            case "connect_state":
                // The cast and unboxing throw if the data is not a non-null Integer. connected is
                // reset to true first, so only 0 and 3 leave it false; an unknown status such as 5
                // keeps the old title but marks connected.
                int connectStatus = (Integer) serviceEvent.getData();
                connected = true;
                if (connectStatus == 0) {
                    connected = false;
                    tvTitle.setText(getString(R.string.connect_none));
                } else if (connectStatus == 1) {
                    tvTitle.setText(getString(R.string.connecting));
                } else if (connectStatus == 2) {
                    tvTitle.setText(getString(R.string.connected));
                    BandManager.getInstance().syncOnConnected();
                } else if (connectStatus == 3) {
                    tvTitle.setText(getString(R.string.connect_fail));
                    connected = false;
                }
                break;
            case "connect_device":
                // The name is read again from the store, not from the event; an empty name keeps
                // the previous text.
                String bandName = BandDataStore.getInstance().getBandName();
                if (!TextUtils.isEmpty(bandName)) {
                    tvBandName.setText(bandName);
                }
                break;
            case "receive_data":
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandStepEvent stepEvent) {
        String step = stepEvent.getStep();
        tvStepNum.setText(step);
        // switchOn is updated before setChecked, so if this fires the listener, onSwitchChecked
        // sees equal values and returns without sending anything.
        switchOn = BandDataStore.getInstance().isSwitchOn();
        switchButton.setChecked(switchOn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandFinishEvent finishEvent) {
        // Any finish event closes the screen, whatever it carries.
        finish();
    }

    private boolean isBandConnected() {
        // Reads the library's connect state and compares it to 2.
        return ConnectionManager.getInstance().getConnectState() == 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
