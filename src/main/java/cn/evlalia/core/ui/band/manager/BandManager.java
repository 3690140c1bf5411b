package cn.evlalia.core.ui.band.manager;

import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.ui.band.sync.BandSyncState;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.heinlink.library.bean.MessageNotice;
import com.heinlink.library.ble.BandCommand;
import com.heinlink.library.ble.BandConnectionManager;
import com.heinlink.library.ble.BandSdk;
import com.heinlink.library.c.f;
import com.heinlink.library.c.h;
import com.heinlink.library.connection.ConnectionManager;
import com.heinlink.library.model.SedentarySettings;

/**
 * The smart band as the screens use it: the link to the bound band and the commands they send it.
 * The band answers through SmartBandService, which stores what it reports and posts events.
 * Link states: 0 disconnected, 1 connecting, 2 connected, 3 failed.
 */
public class BandManager {

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_FAILED = 3;

    /** Every message reminder: call, SMS, QQ and WeChat. */
    private static final int ALL_REMINDERS = 0x1 | 0x2 | 0x4 | 0x8;

    private static BandManager instance;

    private BandManager() {
    }

    public static synchronized BandManager getInstance() {
        if (instance == null) {
            instance = new BandManager();
        }
        return instance;
    }

    // ---- the link ----

    public boolean isConnected() {
        return ConnectionManager.getInstance().getConnectState() == STATE_CONNECTED;
    }

    public boolean isDisconnected() {
        int state = ConnectionManager.getInstance().getConnectState();
        return state == STATE_DISCONNECTED || state == STATE_FAILED;
    }

    /** Connects to the bound band unless it is connected or connecting. */
    public void connect() {
        String mac = BandDataStore.getInstance().getBandMac();
        if (!TextUtils.isEmpty(mac) && isDisconnected()) {
            BandSdk.getInstance().connect(mac);
        }
    }

    public void reconnect() {
        connect();
    }

    /** Reconnects a bound band whose link is down, and drops a link no bound band explains. */
    public void checkConnection() {
        if (TextUtils.isEmpty(BandDataStore.getInstance().getBandMac())) {
            if (isConnected()) {
                BandConnectionManager.getInstance().disconnect();
            }
        } else {
            connect();
        }
    }

    public void refreshState() {
        checkConnection();
    }

    /** Drops the link before another band is looked for. */
    public void resetConnection() {
        BandConnectionManager.getInstance().disconnect();
    }

    /** A band picked on the search screen connected: ask for its id and goal. */
    public void onBandConnected() {
        requestDeviceData();
    }

    /** A screen shows the band connected: fetch what it recorded unless that is under way. */
    public void onConnected() {
        if (!BandSyncState.isSyncing()) {
            BandSyncState.startSync();
        }
    }

    public void notifyNotConnected() {
        ToastUtils.show(XZLApplication.getContext().getString(R.string.confirm_connected));
    }

    public void handleDisconnected() {
        notifyNotConnected();
        connect();
    }

    // ---- fetching what the band holds ----

    /** Everything the band keeps, asked for once it connects. */
    public void syncData() {
        requestDeviceData();
        send(BandCommand.SEDENTARY, null);
        send(BandCommand.DISTURB, null);
        send(BandCommand.HEART_SETTING, null);
        send(BandCommand.MESSAGE_REMIND, null);
        syncOfflineData();
    }

    /** What the band recorded while the phone was away: steps, sleep and heart rates. */
    public void syncOfflineData() {
        requestStepData();
        requestHealthData();
    }

    /** What the band menu shows: the step goal and the reminders switch. */
    public void syncBandData() {
        send(BandCommand.STEP_GOAL, null);
        send(BandCommand.MESSAGE_REMIND, null);
    }

    public void syncOnConnected() {
        syncBandData();
    }

    public void requestDeviceData() {
        send(BandCommand.DEVICE_ID, null);
        send(BandCommand.STEP_GOAL, null);
    }

    public void requestStepData() {
        send(BandCommand.STEP_DATA, null);
    }

    public void requestHealthData() {
        send(BandCommand.HEART_HISTORY, null);
        send(BandCommand.SLEEP_DATA, null);
    }

    // ---- binding ----

    public void requestBind() {
        send(BandCommand.BIND, null);
    }

    /** The band answers, and SmartBandService then forgets it. */
    public void unbind() {
        send(BandCommand.UNBIND, null);
    }

    public void resetFactory() {
        send(BandCommand.RESET, null);
    }

    /** Makes the band vibrate so it can be found. */
    public void searchBand() {
        send(BandCommand.FIND_BAND, null);
    }

    // ---- settings ----

    public void setStepGoal(int goal) {
        send(BandCommand.STEP_GOAL, goal);
    }

    /** The reminders switch turns every message reminder on or off. */
    public void setSwitchState(boolean on) {
        setMessageRemind(on ? ALL_REMINDERS : 0);
    }

    public void requestMessageRemind() {
        send(BandCommand.MESSAGE_REMIND, null);
    }

    /** Which messages the band reminds of, one bit each: 1 call, 2 SMS, 4 QQ, 8 WeChat. */
    public void setMessageRemind(int flags) {
        BandDataStore.getInstance().saveRemindFlags(flags);
        send(BandCommand.MESSAGE_REMIND, flags);
    }

    public void requestSedentarySettings() {
        send(BandCommand.SEDENTARY, null);
    }

    public void setSedentarySettings(SedentarySettings settings) {
        send(BandCommand.SEDENTARY, settings);
    }

    public void requestDisturbConfig() {
        send(BandCommand.DISTURB, null);
    }

    public void sendDisturbConfig(f config) {
        send(BandCommand.DISTURB, config);
    }

    public void queryHeartDetectSetting() {
        send(BandCommand.HEART_SETTING, null);
    }

    public void setHeartDetectSetting(h setting) {
        send(BandCommand.HEART_SETTING, setting);
    }

    /** Shows a phone notification on the band: type 0 call, 1 SMS, 2 QQ, 3 WeChat. */
    public void sendNotification(byte type, String text) {
        send(BandCommand.NOTIFICATION, new MessageNotice(type, text));
    }

    // ---- measuring ----

    public void startHeartRateCheck() {
        send(BandCommand.HEART_RATE, null);
    }

    /** Blood pressure. */
    public void startMeasure() {
        send(BandCommand.BLOOD_PRESSURE, null);
    }

    public void startOxygenMeasure() {
        send(BandCommand.BLOOD_OXYGEN, null);
    }

    /** Nothing is sent while no band is connected. */
    private boolean send(int command, Object value) {
        return BandConnectionManager.getInstance().sendCommand(command, value);
    }
}
