/*
 * Runs as a bound Android service that keeps the smart band connection open and turns what the
 * band sends into stored daily records and EventBus events. Raw bytes arrive through
 * bandCallback.onReceiveData, go to the shared BandDataParser, and come back keyed by type in
 * dataListener, which updates BandDataStore, saves records through the DAOs and posts UI events.
 * Blood pressure, oxygen and heart rate packets share one collection window: each packet resets
 * timeoutCountdown, and countdownRunnable keeps isCollecting true until the count runs out, then
 * zeroes the three packet counters. The three save methods merge each packet into the day's stored
 * newest-first list, either refining its head entry or adding a new one. onCreate wires the
 * connection callback and Bluetooth receiver before data can flow, and onDestroy removes both.
 */
package cn.evlalia.core.ui.band.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.BandBloodPressureDao;
import cn.evlalia.core.database.sqlite.dao.BandHeartDao;
import cn.evlalia.core.database.sqlite.dao.BandOxygenDao;
import cn.evlalia.core.database.sqlite.dao.BandStepDao;
import cn.evlalia.core.database.sqlite.dao.SleepDao;
import cn.evlalia.core.database.sqlite.dao.UserSmartBandDao;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.database.sqlite.databean.BandStepBean;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.model.bean.BandBloodOxygenBean;
import cn.evlalia.core.model.bean.BandHeartRateBean;
import cn.evlalia.core.model.bean.BandSleepChartBean;
import cn.evlalia.core.model.bean.BandStepInfoBean;
import cn.evlalia.core.model.bean.BloodPressureValueBean;
import cn.evlalia.core.ui.band.activity.SearchSmartBandActivity;
import cn.evlalia.core.ui.band.activity.SmartBandInfoActivity;
import cn.evlalia.core.ui.band.event.BandDisturbConfigEvent;
import cn.evlalia.core.ui.band.event.BandFinishEvent;
import cn.evlalia.core.ui.band.event.BandHeartDataEvent;
import cn.evlalia.core.ui.band.event.BandHeartSettingEvent;
import cn.evlalia.core.ui.band.event.BandOxygenEvent;
import cn.evlalia.core.ui.band.event.BandPressureEvent;
import cn.evlalia.core.ui.band.event.BandRemindEvent;
import cn.evlalia.core.ui.band.event.BandSettingChangedEvent;
import cn.evlalia.core.ui.band.event.BandStepEvent;
import cn.evlalia.core.ui.band.event.BandSleepEvent;
import cn.evlalia.core.ui.band.event.StepDataEvent;
import cn.evlalia.core.ui.band.listener.NotificationListener;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.util.BandTimeFormatUtils;
import cn.evlalia.core.utils.lifecycle.AppLifecycle;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils;

import com.google.gson.Gson;
import com.heinlink.library.bean.BandSettings;
import com.heinlink.library.bean.BindResult;
import com.heinlink.library.bean.BloodOxygenData;
import com.heinlink.library.bean.BloodPressureData;
import com.heinlink.library.bean.CommandResult;
import com.heinlink.library.bean.DeviceIdInfo;
import com.heinlink.library.bean.DisturbSetting;
import com.heinlink.library.bean.HeartRateData;
import com.heinlink.library.bean.HeartRateSetting;
import com.heinlink.library.bean.ScanDevice;
import com.heinlink.library.bean.SleepData;
import com.heinlink.library.bean.StepData;
import com.heinlink.library.ble.BandConnectCallback;
import com.heinlink.library.ble.BandConnectionManager;
import com.heinlink.library.ble.BandDataListener;
import com.heinlink.library.ble.BandDataParser;
import com.heinlink.library.ble.BluetoothBondUtils;
import com.heinlink.library.ble.RawDataReceiver;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SmartBandService extends Service {

    /**
     * Set true in onCreate and false in onDestroy, so it shows whether an instance of this service
     * is alive in the process.
     */
    private static boolean isRunning;

    /**
     * Shared connection singleton; bandCallback is added to it in onCreate and removed in
     * onDestroy.
     */
    private BandConnectionManager bandConnection;
    private BandDataParser dataParser;
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Holds this service so the anonymous callbacks can pass a Context to the parser.
     */
    private Context context;
    private BluetoothDevice connectedDevice;

    /**
     * Seconds left in the current collection window; every pressure or oxygen packet, and every
     * heart packet carrying HeartRateData, resets it to 5.
     */
    private int timeoutCountdown = 5;//血压血氧超时时间
    /**
     * Read by the three save methods to decide whether a reading refines the newest entry or
     * starts a new one.
     */
    private boolean isCollecting = false;//血压血氧是否正在采集中

    /**
     * Packets seen in the current window; each save method needs a minimum count before it writes,
     * and all three counters are zeroed when the window closes.
     */
    private int heartPacketCount = 0;//心率包数
    private int oxygenPacketCount = 0;
    private int pressurePacketCount = 0;

    /**
     * Built when the service object is constructed, so countdownRunnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    /**
     * Ticks once a second while a window is open. Trace: a packet sets the count to 5 and posts
     * this; the runs then see 4, 3, 2 and 1 with isCollecting true and a repost each time, and the
     * fifth run sees 0, stops rescheduling and clears the counters, so the window ends about four
     * seconds after the last packet. Packets during an open window only reset the count, because
     * callers post only when isCollecting is false.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutCountdown--;
            if (timeoutCountdown > 0) {
                isCollecting = true;
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                heartPacketCount = 0;
                oxygenPacketCount = 0;
                pressurePacketCount = 0;
                isCollecting = false;
            }
            LogUtils.debug(isCollecting + "********************* time = " + timeoutCountdown);
        }
    };
    /**
     * Receives connection events from BandConnectionManager and re-broadcasts each one on EventBus
     * as a BandServiceEvent tagged with a string key.
     */
    private BandConnectCallback bandCallback = new BandConnectCallback() {

        @Override
        public void onConnectState(int status) {
            //发送连接状态
            EventBus.getDefault().post(new BandServiceEvent("connect_state", status));
            // Posting comes first, so subscribers see the new state before bonding or sync starts.
            handleConnectState(status);
        }

        @Override
        public void onConnectDevice(BluetoothDevice device) {
            //发送连接设备
            EventBus.getDefault().post(new BandServiceEvent("connect_device", device));
            connectedDevice = device;
        }

        @Override
        public void onScanDevice(ScanDevice device) {
            //扫描到的设备
            LogUtils.debug("onScanDevice: device = " + device.toString());
        }

        @Override
        public void onReceiveData(byte[] value) {
            //发送手环数据
            dataParser.parse(context, value, dataListener);
            // Every raw packet goes three ways: decoded into dataListener, handed unchanged to
            // RawDataReceiver, and posted as bytes to any EventBus subscriber.
            RawDataReceiver.getInstance().receive(value);
            EventBus.getDefault().post(new BandServiceEvent("receive_data", value));
        }
    };
    /**
     * Dispatches each decoded packet on its key byte; the runtime type of ret depends on the key,
     * and most branches check it with instanceof before casting.
     */
    private BandDataListener dataListener = new BandDataListener() {

        @Override
        public void onDataReceived(byte key, Object ret) {
            // This runs before any branch, so ret must be non-null for every key.
            LogUtils.debug("type = " + Integer.toHexString(key) + " , ret = " + ret.toString());
            switch (key) {
                case 1://计步
                    // Key 1 casts ret straight to Integer, so the parser must deliver an Integer
                    // for it; the count is stored and also posted as text.
                    BandDataStore.getInstance().setStepCount(((Integer) ret).intValue());
                    EventBus.getDefault().post(new BandStepEvent(ret.toString()));
                    break;
                case 4://设置
                    if (ret instanceof BandSettings) {
                        BandSettings data = (BandSettings) ret;
                        // Settings are kept as a Gson JSON string, and the change event carries no
                        // payload.
                        BandDataStore.getInstance().saveSettings(new Gson().toJson(data));
                        EventBus.getDefault().post(new BandSettingChangedEvent());
                    }
                    break;
                case 5:
                    // Kept as JSON and also sent as the typed object; the cast expects a
                    // DisturbSetting for key 5.
                    BandDataStore.getInstance().saveDisturbSetting(new Gson().toJson(ret));
                    EventBus.getDefault().post(new BandDisturbConfigEvent((DisturbSetting) ret));
                    break;
                case 8:
                    // The reset outcome is only stored; no event is posted for it.
                    BandDataStore.getInstance().setResetResult(((Boolean) ret).booleanValue());
                    break;
                case 11:
                    // Same pattern as key 5: JSON in the store, the typed HeartRateSetting in the
                    // event.
                    BandDataStore.getInstance().saveHeartSetting(new Gson().toJson(ret));
                    EventBus.getDefault().post(new BandHeartSettingEvent((HeartRateSetting) ret));
                    break;

                case -1:
                    // Only a CommandResult for command 0x62 goes on; any other -1 result is
                    // ignored.
                    if (!(ret instanceof CommandResult && ((CommandResult) ret).getCommand() == 0x62)) {
                        break;
                    }
                    // The bond flag is read before clearBand(), so the branch below uses the value
                    // in effect before the band data is cleared.
                    boolean isShake = BandDataStore.getInstance().isBondEnabled();
                    BandDataStore.getInstance().clearBand();
                    if (isShake) {
                        // The device is fetched before disconnect() so its address is still at
                        // hand for removing the system pairing.
                        BluetoothDevice device = bandConnection.getConnectedDevice();
                        bandConnection.disconnect();
                        BluetoothBondUtils.removeBond(device.getAddress());
                    } else {
                        bandConnection.disconnect();
                    }
                    // After the band data and the DAO record are cleared, a SmartBandInfoActivity
                    // on top is closed, BandFinishEvent is posted and a success toast is shown.
                    UserSmartBandDao.clear();
                    Activity activity = AppLifecycle.getInstance().getTopActivity();
                    if (activity instanceof SmartBandInfoActivity) {
                        AppLifecycle.getInstance().finishActivity(activity);
                    }
                    EventBus.getDefault().post(new BandFinishEvent());
                    ToastUtils.show(getResources().getString(R.string.smart_band_unbind_success));
                    break;
                case 0x25://血压
                    // Any pressure packet, even one whose payload is not BloodPressureData,
                    // restarts the five-second window; the runnable is posted only when no window
                    // is open.
                    timeoutCountdown = 5;
                    if (!isCollecting) {
                        handler.post(countdownRunnable);
                    }

                    if (ret instanceof BloodPressureData) {
                        BloodPressureData data = (BloodPressureData) ret;
                        saveBloodPressure(data);
                    }
                    break;
                case 0x26://血氧
                    // Oxygen packets open or extend the same shared window as pressure packets.
                    timeoutCountdown = 5;
                    if (!isCollecting) {
                        handler.post(countdownRunnable);
                    }

                    if (ret instanceof BloodOxygenData) {
                        BloodOxygenData data = (BloodOxygenData) ret;
                        saveBloodOxygen(data);
                    }
                    break;
                case 0x28:
                    if (ret instanceof DeviceIdInfo) {
                        DeviceIdInfo data = (DeviceIdInfo) ret;
                        // An id from key 0x28 overwrites whatever id was stored at bind time.
                        BandDataStore.getInstance().setDeviceId(data.getDeviceId());
                    }
                    break;
                // The cast makes 0x80 fit the signed byte key, where it equals -128.
                case (byte) 0x80://震动
                    vibrateAlert();
                    break;
                case 0x40:
                    if (ret instanceof Integer) {
                        int find = (Integer) ret;
                        // The remind state is stored and posted as the same int.
                        BandDataStore.getInstance().setRemindState(find);
                        EventBus.getDefault().post(new BandRemindEvent(find));
                    }
                case 0x61://绑定
                    if (ret instanceof BindResult) {
                        BindResult bindBean = (BindResult) ret;
                        // Binding stores the id the band reports, then closes the search screen if
                        // it is on top.
                        BandDataStore.getInstance().setDeviceId(bindBean.getDeviceId());
                        Activity temp = AppLifecycle.getInstance().getTopActivity();
                        if (temp instanceof SearchSmartBandActivity) {
                            AppLifecycle.getInstance().finishActivity(temp);
                        }
                    }
                    break;
                case 34://计步
                    if (ret instanceof StepData) {
                        StepData data = (StepData) ret;
                        // Step packets do not touch the collection window.
                        saveStep(data);
                    }
                    break;
                case 35://睡眠
                    if (ret instanceof SleepData) {
                        SleepData data = (SleepData) ret;
                        saveSleep(data);
                    }
                    break;
                case 0x24://心率
                    if (ret instanceof HeartRateData) {
                        // Unlike pressure and oxygen, the heart window restarts only for a
                        // HeartRateData payload.
                        timeoutCountdown = 5;
                        if (!isCollecting) {
                            handler.post(countdownRunnable);
                        }

                        HeartRateData data = (HeartRateData) ret;
                        saveHeartRate(data);
                    }
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ServiceBinder, and every one returns this same service instance.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        isRunning = true;
        // initComponents must run before addCallback and registerBluetoothReceiver, which use the
        // objects it creates.
        initComponents();
        bandConnection.addCallback(bandCallback);
        registerBluetoothReceiver();
        ensureNotificationListener();
    }

    private void ensureNotificationListener() {
        // Searches the running services for NotificationListener; a null list returns early and
        // leaves the listener untouched.
        ComponentName cn = new ComponentName(this, NotificationListener.class);
        //检测通知监听服务是否被系统杀死，并重新绑定
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return;
        }
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : services) {
            // The pid test limits the match to an instance in this app's process.
            if (service.service.equals(cn) && service.pid == android.os.Process.myPid()) {
                isServiceRunning = true;
            }
        }
        if (isServiceRunning) {
            return;
        }
        // Reached only when no matching instance was found.
        toggleNotificationListener();
    }

    /**
     * Disabling and then re-enabling the component, with DONT_KILL_APP so this process stays
     * alive, is what the caller relies on to have the system bind the listener again.
     */
    private void toggleNotificationListener() {
        ComponentName componentName = new ComponentName(this, NotificationListener.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void initComponents() {
        // Both are shared singletons, so other classes talk to the same connection and parser.
        bandConnection = BandConnectionManager.getInstance();
        dataParser = BandDataParser.getInstance();
        bluetoothStateReceiver = new BluetoothStateReceiver();
    }

    private void registerBluetoothReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Adapter on/off and bond state changes both go to one receiver, unregistered in
        // onDestroy.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bluetoothStateReceiver);
        bandConnection.removeCallback(bandCallback);
        isRunning = false;
    }

    /**
     * Only state 2 is acted on: if bonding is enabled a system bond is created and a bind request
     * sent, and in every case a data sync is requested. Any other state is only logged.
     */
    private void handleConnectState(int state) {
        LogUtils.info("onConnectState: 蓝牙状态改变 state = " + state);
        switch (state) {
            case 2:
                if (BandDataStore.getInstance().isBondEnabled()) {
                    BluetoothBondUtils.createBond(BluetoothDevice.class, bandConnection.getConnectedDevice());
                    BandManager.getInstance().requestBind();
                }
                BandManager.getInstance().syncData();
                break;
        }
    }

    private void vibrateAlert() {
        // Durations in milliseconds, alternating off and on and starting with a 500 ms wait: three
        // bursts of 800 on, 200 off, 200 on, separated by 1000 off, about 6.1 seconds in all.
        long[] pattern = new long[]{500, 800, 200, 200, 1000, 800, 200, 200, 1000, 800, 200, 200};
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // -1 plays the pattern once without repeating.
        vibrator.vibrate(pattern, -1);
    }


    /**
     * Merges one pressure packet into the stored record for the packet's day, keyed by the
     * timestamp of the date built as "20" plus year, month and day, e.g. year 24, month 3, day 5
     * gives "2024-3-5". Readings stamped after the current minute or with a zero high or low are
     * skipped; the rest refine the newest entry or add one at the front, then the day's extremes
     * are recomputed and the record is saved from the second packet of a window onwards.
     */
    private void saveBloodPressure(BloodPressureData data) {
        StringBuilder time = new StringBuilder();
        time.append("20").append(data.getYear()).append("-").append(data.getMonth()).append("-").append(data.getDay());
        long timeStamp = DateUtils.dateToTimestamp(time.toString());
        BandBloodPressureBean pressureBean = BandBloodPressureDao.query(timeStamp);//获取当天历史数据
        LinkedList<BloodPressureValueBean> pressureList = new LinkedList<>();
        if (pressureBean == null) {
            pressureBean = new BandBloodPressureBean();
            pressureBean.setTimestamp(timeStamp);
        } else {
            // An existing day keeps its stored list and timestamp, so new readings extend that
            // list.
            pressureList = pressureBean.getPressureList();
        }
        List<BloodPressureData.Record> temp = data.getItems();
        long currentTime = System.currentTimeMillis();
        long curTime = currentTime - DateUtils.getTodayStartTime();
        // Minutes since the start of today; the millisecond difference is cast to int before
        // dividing, which holds because a day has 86,400,000 ms. Example: 10:05 gives 36,300,000
        // ms, then 605.
        int times = (int) curTime / 1000 / 60;//当前时间
        // A stored day may return a null list, so an empty one is put in its place.
        if (pressureList == null) {
            pressureList = new LinkedList<>();
        }
        Iterator<BloodPressureData.Record> it = temp.iterator();
        while (it.hasNext()) {
            BloodPressureData.Record bean = it.next();
            int time0 = bean.getTime();
            // Readings stamped after the current minute are dropped.
            if (time0 > times) {
                continue;
            }
            int low0 = bean.getLow();
            int high0 = bean.getHigh();
            if (high0 == 0 || low0 == 0) {
                continue;
            }
            // With no entries yet, the first valid reading seeds an entry whose max, min, high and
            // low all equal that reading.
            if (pressureList.isEmpty()) {
                //第一个数据
                BloodPressureValueBean box = new BloodPressureValueBean();
                box.setTime(time0);
                BloodPressureValueBean.MaxBean maxBean = box.getMax();
                maxBean.setTime(time0);
                maxBean.setData(high0);
                box.setMax(maxBean);
                BloodPressureValueBean.MinBean minBean = box.getMin();
                minBean.setTime(time0);
                minBean.setData(low0);
                box.setMin(minBean);
                BloodPressureValueBean.HighBean highBean = box.getHigh();
                highBean.setTime(time0);
                highBean.setData(high0);
                box.setHigh(highBean);
                BloodPressureValueBean.LowBean lowBean = box.getLow();
                lowBean.setTime(time0);
                lowBean.setData(low0);
                box.setLow(lowBean);
                pressureList.addFirst(box);
                continue;
            }
            // Only the head, the newest entry, is compared; readings older than it are dropped,
            // which keeps the list in descending time order.
            BloodPressureValueBean box = pressureList.getFirst();
            int time1 = box.getTime();
            if (time0 < time1) {
                continue;
            }
            // Chooses between refining the head and adding a new entry. Example with head time
            // 600: while collecting, a reading at 601 refines it but one at 604 (gap over 2) adds
            // a new entry; when not collecting, a reading at 600, or any reading while the current
            // minute is 600, is skipped, and any other reading adds a new entry.
            if ((time0 == time1 || times == time1 || isCollecting) && !(time0 - time1 > 2 && isCollecting)) {
                if (!isCollecting) {
                    continue;
                }
                BloodPressureValueBean.MaxBean maxBean = box.getMax();
                // Max and min keep the time of their own extreme reading, while high and low below
                // just take the latest values.
                if (high0 > maxBean.getData()) {
                    maxBean.setTime(time0);
                    maxBean.setData(high0);
                }
                BloodPressureValueBean.MinBean minBean = box.getMin();
                if (low0 < minBean.getData() && low0 > 0) {
                    minBean.setTime(time0);
                    minBean.setData(low0);
                }
                BloodPressureValueBean.HighBean highBean = box.getHigh();
                highBean.setData(high0);
                BloodPressureValueBean.LowBean lowBean = box.getLow();
                lowBean.setData(low0);
            } else {
                //新的时间点，需要新增一条数据
                BloodPressureValueBean temps = new BloodPressureValueBean();
                temps.setTime(time0);
                BloodPressureValueBean.MaxBean maxBean = temps.getMax();
                maxBean.setTime(time0);
                maxBean.setData(high0);
                temps.setMax(maxBean);
                BloodPressureValueBean.MinBean minBean = temps.getMin();
                minBean.setTime(time0);
                minBean.setData(low0);
                temps.setMin(minBean);
                BloodPressureValueBean.HighBean highBean = temps.getHigh();
                highBean.setTime(time0);
                highBean.setData(high0);
                temps.setHigh(highBean);
                BloodPressureValueBean.LowBean lowBean = temps.getLow();
                lowBean.setTime(time0);
                lowBean.setData(low0);
                temps.setLow(lowBean);
                // addFirst keeps the newest entry at the head, where the next reading is compared.
                pressureList.addFirst(temps);
            }
        }


        // The local named min tracks the highest max across entries and max tracks the lowest min,
        // both starting from the stored day values; a running low of 0 counts as unset. Example:
        // stored 0 and 0 with entries max 130/min 80 and max 140/min 75 give 140 and 75.
        int min = pressureBean.getMaxValue(), max = pressureBean.getMinValue();
        Iterator<BloodPressureValueBean> it1 = pressureList.iterator();
        while (it1.hasNext()) {
            BloodPressureValueBean box = it1.next();
            if (min < box.getMax().getData()) {
                min = box.getMax().getData();
            }
            if (max > box.getMin().getData() || max == 0) {
                max = box.getMin().getData();
            }
        }
        pressureBean.setMaxValue(min);
        pressureBean.setMinValue(max);


        // The counter rises before the check, so the first packet after the counters reset is
        // never written.
        pressurePacketCount++;
        //数据存储
        if (pressureList.size() > 0 && pressurePacketCount > 1) {
            LogUtils.debug(new Gson().toJson(pressureList));
            pressureBean.setPressureList(pressureList);
            pressureBean.setIsUpload(false);
            BandBloodPressureDao.save(pressureBean);
            // Subscribers receive the same bean that was just saved.
            EventBus.getDefault().post(new BandPressureEvent(pressureBean));
        }
    }

    /**
     * 计步数据
     */
    private synchronized void saveStep(StepData data) {
        // synchronized keeps step packets from updating the day record at the same time. Only the
        // record with the highest step count is kept: steps 100, 250, 250 pick the first 250,
        // since a tie does not replace it.
        LogUtils.verbose(">> " + data.getItems().toString());

        StringBuilder temp = new StringBuilder();
        temp.append("20").append(data.getYear()).append("-").append(data.getMonth()).append("-").append(data.getDay());
        long timeStamp = DateUtils.dateToTimestamp(temp.toString());
        BandStepBean stepBean = BandStepDao.query(timeStamp);//当天的计步数据
        // A fresh one-entry list replaces any stored step list rather than merging with it.
        LinkedList<BandStepInfoBean> stepList = new LinkedList<>();
        if (stepBean == null) {
            stepBean = new BandStepBean();
            stepBean.setTimestamp(timeStamp);
        }
        List<StepData.Record> items = data.getItems();//当天所有数据包
        BandStepInfoBean packet = new BandStepInfoBean();
        for (StepData.Record item : items) {
            if (packet.getStep() < item.getStep()) {
                packet.setCal(item.getCal());
                packet.setDistance(item.getDistance());
                packet.setMode(item.getMode());
                packet.setStep(item.getStep());
                packet.setTimestamp(item.getTimestamp());
                packet.setTime(item.getTime());
            }
        }
        stepList.add(packet);

        // The loop sees that single entry, so the day totals equal its step, cal and distance.
        int totalDistance = 0, totalCal = 0, totalStep = 0;
        Iterator itas = stepList.iterator();
        while (itas.hasNext()) {
            BandStepInfoBean item = (BandStepInfoBean) itas.next();
            totalStep += item.getStep();
            totalCal += item.getCal();
            totalDistance += item.getDistance();
        }
        stepBean.setDistance(totalDistance);
        stepBean.setCal(totalCal);
        stepBean.setStep(totalStep);
        stepBean.setStepList(stepList);
        // The upload flag is cleared on every save.
        stepBean.setIsUpload(false);
        BandStepDao.save(stepBean);
        EventBus.getDefault().post(new StepDataEvent(stepBean));
    }

    /**
     * 睡眠数据
     */
    private void saveSleep(SleepData data) {
        // Rebuilds the whole day's sleep record from this packet without reading stored data. Each
        // record is a mode and a minute of day, and the first and last records bound the night.
        LogUtils.verbose("sleep >> " + data.getItems().toString());
        StringBuilder temp = new StringBuilder();
        temp.append("20").append(data.getYear()).append("-").append(data.getMonth()).append("-").append(data.getDay());
        BandSleepBean sleepBean = new BandSleepBean();
        sleepBean.setDate(temp.toString());
        sleepBean.setTimestamp(DateUtils.dateToTimestamp(temp.toString()));
        List<SleepData.Record> items = data.getItems();//当天所有数据包
        List<BandSleepChartBean> sleepList = new ArrayList<>();
        Iterator<SleepData.Record> itas = items.iterator();
        while (itas.hasNext()) {
            SleepData.Record item = itas.next();
            BandSleepChartBean box = new BandSleepChartBean();
            box.setMode(item.getMode());
            box.setTime(item.getTime());
            sleepList.add(box);
        }

        SleepData.Record startItem = items.get(0);
        SleepData.Record endItem = items.get(items.size() - 1);
        int totalSleepMinute;
        // A start after 20:00 (1200 minutes) is taken as the evening before midnight: start 1380
        // and end 420 give 1440 - 1380 + 420 = 480 minutes; otherwise the plain difference is
        // used.
        if (startItem.getTime() > 20 * 60) {
            totalSleepMinute = 24 * 60 - startItem.getTime() + endItem.getTime();
        } else {
            totalSleepMinute = endItem.getTime() - startItem.getTime();
        }

        int deep = 0, light = 0, sober = 0;
        // Walks the records backwards; each gap is charged to the mode of its earlier record, and
        // the last record gets no percent.
        for (int i = items.size() - 1; i > 0; i--) {
            int mode = sleepList.get(i - 1).getMode();
            long endTime = sleepList.get(i).getTime();
            long startTime = sleepList.get(i - 1).getTime();
            long time;
            // An end after 20:00 means both ends are in the evening; an end before it with a start
            // after it crosses midnight, e.g. start 1410 and end 30 give 30 + (1440 - 1410) = 60
            // minutes.
            if (endTime > 20 * 60) {
                time = endTime - startTime;
            } else if (startTime > 20 * 60) {
                time = endTime + (24 * 60 - startTime);
            } else {
                time = endTime - startTime;
            }
            // Share of the night, rounded half up to seven decimals through BigDecimal: 60 of 480
            // minutes gives 0.125.
            float p = ((float) time) / totalSleepMinute;
            BigDecimal b = new BigDecimal(p);
            p = b.setScale(7, BigDecimal.ROUND_HALF_UP).floatValue();
            sleepList.get(i - 1).setPercent(p);
            // Modes other than 0, 1 and 2 add to no total.
            switch (mode) {
                case 0:
                    sober += time;
                    break;
                case 1:
                    light += time;
                    break;
                case 2:
                    deep += time;
                    break;
            }
        }
        // Total sleep leaves out mode 0 time: 480 minutes with 60 of mode 0 reports 420, formatted
        // by BandTimeFormatUtils.
        sleepBean.setTotalSleepTime(BandTimeFormatUtils.formatMinutes(totalSleepMinute - sober));
        sleepBean.setSleepList(sleepList);
        sleepBean.setDeepSleepTime(BandTimeFormatUtils.formatMinutes(deep));
        sleepBean.setLightSleepTime(BandTimeFormatUtils.formatMinutes(light));
        sleepBean.setSoberSleepTime(BandTimeFormatUtils.formatMinutes(sober));
        SleepDao.save(sleepBean);
        EventBus.getDefault().post(new BandSleepEvent(sleepBean));
    }


    /**
     * Same merge as saveBloodPressure with one value per reading, but a new BandHeartBean is saved
     * each time instead of the queried one, and the day's extremes are recomputed only when a
     * stored day exists.
     */
    private void saveHeartRate(HeartRateData data) {
        LogUtils.debug(isCollecting + ">>>>> " + data.getItems().toString());
        BandHeartBean heartBean = new BandHeartBean();
        StringBuilder temp = new StringBuilder();
        temp.append("20").append(data.getYear()).append("-").append(data.getMonth()).append("-").append(data.getDay());
        long timeStamp = DateUtils.dateToTimestamp(temp.toString());
        heartBean.setTimestamp(timeStamp);
        // heartBean stays fresh; only its list and extremes come from the stored day.
        BandHeartBean heartBeanSaved = BandHeartDao.query(timeStamp);//获取当天历史数据
        LinkedList<BandHeartRateBean> heartList;
        if (heartBeanSaved == null) {
            heartList = new LinkedList<>();
        } else {
            heartList = heartBeanSaved.getHeartList();
        }
        List<HeartRateData.Record> items = data.getItems();//当天所有数据包
        long currentTime = System.currentTimeMillis();
        long curTime = currentTime - DateUtils.getTodayStartTime();
        int times = (int) curTime / 1000 / 60;//当前时间
        Iterator<HeartRateData.Record> it = items.iterator();
        while (it.hasNext()) {
            HeartRateData.Record item = it.next();
            int time0 = item.getTime();
            if (time0 > times) {
                continue;
            }
            int record0 = item.getValue();
            // Zero readings are dropped before any merge.
            if (record0 == 0) {
                continue;
            }
            if (heartList.isEmpty()) {//如果没有数据，则创建一包
                BandHeartRateBean box = new BandHeartRateBean();
                box.setCheckedTime(time0);
                BandHeartRateBean.MaxBean maxBean = box.getMax();
                maxBean.setTime(time0);
                maxBean.setValue(record0);
                box.setMax(maxBean);
                BandHeartRateBean.MinBean minBean = box.getMin();
                minBean.setTime(time0);
                minBean.setValue(record0);
                box.setMin(minBean);
                BandHeartRateBean.RecordBean recordBean = box.getRecord();
                recordBean.setTime(time0);
                recordBean.setValue(record0);
                box.setRecord(recordBean);
                heartList.addFirst(box);
                continue;
            }
            BandHeartRateBean box = heartList.getFirst();//取第一个数据包对比
            int time1 = box.getCheckedTime();
            if (time0 < time1) {
                continue;
            }
            if ((time0 == time1 || times == time1 || isCollecting) && !(time0 - time1 > 2 && isCollecting)) {//如果时间包相等，则修改最大最小值
                // Outside a window a reading at the head's minute, or any reading while the
                // current minute equals the head's, is skipped rather than merged.
                if (!isCollecting) {
                    continue;
                }
                BandHeartRateBean.MaxBean maxBean = box.getMax();
                if (record0 > maxBean.getValue()) {
                    maxBean.setTime(time0);
                    maxBean.setValue(record0);
                }
                BandHeartRateBean.MinBean minBean = box.getMin();
                if (record0 < minBean.getValue() && record0 > 0) {
                    minBean.setTime(time0);
                    minBean.setValue(record0);
                }
                BandHeartRateBean.RecordBean recordBean = box.getRecord();
                // Max and min hold their own times, while the record holds the latest value with
                // the entry's first time.
                recordBean.setValue(record0);
            } else {
                //新的时间点，需要新增一条数据
                BandHeartRateBean temps = new BandHeartRateBean();
                temps.setCheckedTime(time0);
                BandHeartRateBean.MaxBean maxBean = temps.getMax();
                maxBean.setTime(time0);
                maxBean.setValue(record0);
                temps.setMax(maxBean);
                BandHeartRateBean.MinBean minBean = temps.getMin();
                minBean.setTime(time0);
                minBean.setValue(record0);
                temps.setMin(minBean);
                BandHeartRateBean.RecordBean recordBean = temps.getRecord();
                recordBean.setTime(time0);
                recordBean.setValue(record0);
                temps.setRecord(recordBean);
                heartList.addFirst(temps);
            }
        }
        // With no stored day, max and min are never set and keep the bean's defaults.
        if (heartBeanSaved != null) {
            int min = heartBeanSaved.getMaxValue(), max = heartBeanSaved.getMinValue();
            Iterator<BandHeartRateBean> it1 = heartList.iterator();
            while (it1.hasNext()) {
                BandHeartRateBean box = it1.next();
                if (min < box.getMax().getValue()) {
                    min = box.getMax().getValue();
                }
                if (max > box.getMin().getValue() || max == 0) {
                    max = box.getMin().getValue();
                }
            }
            heartBean.setMaxValue(min);
            heartBean.setMinValue(max);
        }
        // Written when the list is non-empty and either this is the third or later packet of the
        // window or the packet carries several readings, so a batch is saved at once while single
        // live readings wait for the third packet.
        heartPacketCount++;
        //数据存储
        if (heartList.size() > 0 && (heartPacketCount > 2 || data.getItems().size() > 1)) {
            heartBean.setHeartList(heartList);
            LogUtils.debug(new Gson().toJson(heartBean));
            BandHeartDao.save(heartBean);
            EventBus.getDefault().post(new BandHeartDataEvent(heartBean));
        }
    }

    /**
     * Mirrors saveHeartRate for oxygen readings, with the same filters, merge rule and extreme
     * recomputation.
     */
    private void saveBloodOxygen(BloodOxygenData data) {
        BandOxygenBean oxygenBean = new BandOxygenBean();
        StringBuilder temp = new StringBuilder();
        temp.append("20").append(data.getYear()).append("-").append(data.getMonth()).append("-").append(data.getDay());
        long timeStamp = DateUtils.dateToTimestamp(temp.toString());
        oxygenBean.setTimestamp(timeStamp);
        BandOxygenBean oxygenBeanSaved = BandOxygenDao.query(timeStamp);//获取当天历史数据
        LinkedList<BandBloodOxygenBean> oxygenList;
        if (oxygenBeanSaved == null) {
            oxygenList = new LinkedList<>();
        } else {
            oxygenList = oxygenBeanSaved.getOxygenList();
        }
        List<BloodOxygenData.Record> items = data.getItems();//当天所有数据包
        long currentTime = System.currentTimeMillis();
        long curTime = currentTime - DateUtils.getTodayStartTime();
        int times = (int) curTime / 1000 / 60;//当前时间
        Iterator<BloodOxygenData.Record> it = items.iterator();
        while (it.hasNext()) {
            BloodOxygenData.Record item = it.next();
            int time0 = item.getTime();
            if (time0 > times) {
                continue;
            }
            int record0 = item.getValue();
            if (record0 == 0) {
                continue;
            }
            if (oxygenList.isEmpty()) {//如果没有数据，则创建一包
                BandBloodOxygenBean box = new BandBloodOxygenBean();
                box.setCheckedTime(time0);
                BandBloodOxygenBean.MaxBean maxBean = box.getMax();
                maxBean.setTime(time0);
                maxBean.setValue(record0);
                box.setMax(maxBean);
                BandBloodOxygenBean.MinBean minBean = box.getMin();
                minBean.setTime(time0);
                minBean.setValue(record0);
                box.setMin(minBean);
                BandBloodOxygenBean.RecordBean recordBean = box.getRecord();
                recordBean.setTime(time0);
                recordBean.setValue(record0);
                box.setRecord(recordBean);
                oxygenList.addFirst(box);
                continue;
            }
            BandBloodOxygenBean box = oxygenList.getFirst();//取第一个数据包对比
            int time1 = box.getCheckedTime();
            if (time0 < time1) {
                continue;
            }
            // (!(gap > 2) || !isCollecting) equals !(gap > 2 && isCollecting), so this matches the
            // heart and pressure test.
            if ((time0 == time1 || times == time1 || isCollecting) && (!(time0 - time1 > 2) || !isCollecting)) {

                if (!isCollecting) {
                    continue;
                }
                BandBloodOxygenBean.MaxBean maxBean = box.getMax();
                if (record0 > maxBean.getValue()) {
                    maxBean.setTime(time0);
                    maxBean.setValue(record0);
                }
                BandBloodOxygenBean.MinBean minBean = box.getMin();
                if (record0 < minBean.getValue() && record0 > 0) {
                    minBean.setTime(time0);
                    minBean.setValue(record0);
                }
                BandBloodOxygenBean.RecordBean recordBean = box.getRecord();
                // Only the record value changes; its time stays at the entry's first reading.
                recordBean.setValue(record0);
            } else {
                //新的时间点，需要新增一条数据
                BandBloodOxygenBean temps = new BandBloodOxygenBean();
                temps.setCheckedTime(time0);
                BandBloodOxygenBean.MaxBean maxBean = temps.getMax();
                maxBean.setTime(time0);
                maxBean.setValue(record0);
                temps.setMax(maxBean);
                BandBloodOxygenBean.MinBean minBean = temps.getMin();
                minBean.setTime(time0);
                minBean.setValue(record0);
                temps.setMin(minBean);
                BandBloodOxygenBean.RecordBean recordBean = temps.getRecord();
                recordBean.setTime(time0);
                recordBean.setValue(record0);
                temps.setRecord(recordBean);
                oxygenList.addFirst(temps);
            }
        }
        if (oxygenBeanSaved != null) {
            int min = oxygenBeanSaved.getMaxValue(), max = oxygenBeanSaved.getMinValue();
            Iterator<BandBloodOxygenBean> it1 = oxygenList.iterator();
            while (it1.hasNext()) {
                BandBloodOxygenBean box = it1.next();
                if (min < box.getMax().getValue()) {
                    min = box.getMax().getValue();
                }
                if (max > box.getMin().getValue() || max == 0) {
                    max = box.getMin().getValue();
                }
            }
            oxygenBean.setMaxValue(min);
            oxygenBean.setMinValue(max);
        }
        oxygenPacketCount++;
        //数据存储
        if (oxygenList.size() > 0 && oxygenPacketCount > 2) {
            oxygenBean.setOxygenList(oxygenList);
            BandOxygenDao.save(oxygenBean);
            EventBus.getDefault().post(new BandOxygenEvent(oxygenBean));
        }
    }

    /**
     * Returned from onBind so a bound client can call getService() and use this instance directly.
     */
    public class ServiceBinder extends Binder {

        public SmartBandService getService() {
            return SmartBandService.this;
        }
    }
}
