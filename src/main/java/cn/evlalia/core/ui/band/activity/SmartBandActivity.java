/*
 * Shows the smart band home screen: connection state, a step progress ring with calories and
 * distance, and the latest heart rate, blood oxygen, blood pressure and sleep values read from the
 * local DAOs. It registers with EventBus in initData and unregisters in onDestroy. Between those
 * calls, its main-thread subscribers redraw parts of the screen when connection changes, new data,
 * step data or a new step goal are posted. On connect it asks BandManager to sync offline data and
 * request fresh data. Tapping the band card opens device info, reconnects, or runs Bluetooth,
 * location and permission checks before opening the search page.
 */
package cn.evlalia.core.ui.band.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.BandBloodPressureDao;
import cn.evlalia.core.database.sqlite.dao.BandHeartDao;
import cn.evlalia.core.database.sqlite.dao.BandOxygenDao;
import cn.evlalia.core.database.sqlite.dao.BandStepDao;
import cn.evlalia.core.database.sqlite.dao.SleepDao;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.database.sqlite.databean.BandStepBean;
import cn.evlalia.core.ui.band.event.BandDataUpdateEvent;
import cn.evlalia.core.ui.band.event.BandFinishEvent;
import cn.evlalia.core.ui.band.event.BandStepEvent;
import cn.evlalia.core.ui.band.event.StepDataEvent;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.sync.BandSyncState;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
import cn.evlalia.core.ui.band.service.BandSyncDataService;
import cn.evlalia.core.ui.band.service.BandUploadDataService;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.permission.PermissionRequester;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.view.CircleProgressBar;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.math.BigDecimal;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能手环主页
 */
public class SmartBandActivity extends BaseActivity2 {

    @BindView(R.id.cpb_view)
    CircleProgressBar cpbView;

    @BindView(R.id.tv_kilometers)
    TextView tvKilometers;//里程

    @BindView(R.id.tv_calorie)
    TextView tvCalorie;//卡路里

    @BindView(R.id.tv_band_name)
    TextView tvBandName;

    @BindView(R.id.tv_band_connect_state)
    TextView tvBandConnectState;

    @BindView(R.id.tv_heart)
    TextView tvHeart;//心率

    @BindView(R.id.tv_sleep_time)
    TextView tvSleepTime;//睡眠时间

    @BindView(R.id.tv_blood_pressure)
    TextView tvBloodPressure;//血压

    @BindView(R.id.tv_blood_oxygen)
    TextView tvBloodOxygen;//血氧

    /**
     * Remaining automatic reconnect attempts. Each failed connection with a bound address uses
     * one, and a successful connection resets it to 5, so at most five reconnects run in a row
     * between connections.
     */
    private int retryCount=5;


    /**
     * Opens the screen with a plain explicit intent carrying no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SmartBandActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_smart_band);
        // Binding must come after setContentView so the annotated fields can find their views;
        // every later method uses these fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // Without this registration none of the onEventMainThread subscribers receive events; it
        // is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.smart_band_bg_blue), 0);
        //更新连接状态
        updateConnectState();
        // The guard keeps a second sync from starting when one is already running, for example
        // when the screen is reopened.
        if (!BandSyncState.isSyncing()) {
            BandSyncState.startSync();
        }
        //如果数据为空
        List<BandSleepBean> sleepBeanList = SleepDao.queryAll();
        List<BandHeartBean> heartBeanList = BandHeartDao.queryAll();
        // The sync service starts only when both the sleep list and the heart list are null or
        // empty. If either has rows, the screen relies on stored data and on the BandManager
        // requests in updateConnectState.
        if (sleepBeanList == null || sleepBeanList.isEmpty()) {
            if (heartBeanList == null || heartBeanList.isEmpty()) {
                //同步数据
                startService(new Intent(this,BandSyncDataService.class));
            }
        }
    }


    /**
     * 更新连接状态
     */
    private void updateConnectState() {
        // The connection is checked first so the state tests below read current values. The ring's
        // total is set to the stored step goal before any progress is drawn.
        BandManager.getInstance().checkConnection();
        int stepGoal = BandDataStore.getInstance().getStepGoal();//步数目标
        cpbView.setTotalProgress(stepGoal);
        if (BandManager.getInstance().isConnected()) {
            tvBandConnectState.setText(getString(R.string.connected));
            BandManager.getInstance().syncOfflineData();
            BandManager.getInstance().requestDeviceData();
            // The latest stored record is read before new step data is requested, so stored values
            // can show at once and a later StepDataEvent redraws the ring.
            BandStepBean bandStepBean = BandStepDao.queryLatest();
            BandManager.getInstance().requestStepData();
            LogUtils.log(new Gson().toJson(bandStepBean));
            // Stored step info is drawn only when a record exists and its count is below the goal.
            // With a goal of 8000, a record of 5000 steps is drawn and one of 9000 is not.
            if (bandStepBean != null && bandStepBean.getStep() < stepGoal) {
                updateStepInfo(bandStepBean);
            }
        } else if (BandManager.getInstance().isDisconnected()) {
            tvBandConnectState.setText(getString(R.string.connect_none));
        } else {
            tvBandConnectState.setText(getString(R.string.connecting));
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshData() {
        // Redraws the name and health values from storage; the connection label is left as it is
        // unless no band is bound.
        updateBandName();
        updateHealthData();
    }

    /**
     * 更新睡眠时间
     */
    private void updateSleepTime() {
        BandSleepBean byDate = SleepDao.queryLatest();
        if (byDate != null) {
            tvSleepTime.setText(byDate.getTotalSleepTime());
        } else {
            tvSleepTime.setText("--");
        }
    }

    /**
     * 更新名称
     */
    private void updateBandName() {
        // The bound band's address is used as its displayed name. An empty or null address means
        // no band is bound, so the card shows the bind prompt instead.
        String bandAddress = BandDataStore.getInstance().getBandAddress();
        if (!TextUtils.isEmpty(bandAddress)){
            tvBandName.setText(bandAddress);
        }else {
            tvBandName.setText("设备");
            tvBandConnectState.setText("点击绑定设备");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandFinishEvent event) {
        // Refreshes the name or bind prompt whenever a BandFinishEvent arrives.
        updateBandName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandDataUpdateEvent event) {
        updateHealthData();
    }

    /**
     * Each value falls back to "--" when its DAO has no latest record; otherwise the first entry
     * of that record's list is used. Oxygen gets a percent sign, so 98 shows as "98%", and blood
     * pressure is high/low, so 120 and 80 show as "120/80".
     */
    private void updateHealthData() {
        String value;
        //心率
        BandHeartBean heartBean = BandHeartDao.queryLatest();
        value = "--";
        if (heartBean != null) {
            value = "" + heartBean.getHeartList().getFirst().getRecord().getValue();
        }
        tvHeart.setText(value);

        //血氧
        BandOxygenBean oxygenBean = BandOxygenDao.queryLatest();
        value = "--";
        if (oxygenBean != null) {
            value = oxygenBean.getOxygenList().getFirst().getRecord().getValue() + "%";
        }
        tvBloodOxygen.setText(value);

        //血压
        BandBloodPressureBean bloodPressure = BandBloodPressureDao.queryLatest();
        value="--";
        if (bloodPressure != null) {
            value = bloodPressure.getPressureList().getFirst().getHigh().getData()
                    + "/"
                    + bloodPressure.getPressureList().getFirst().getLow().getData();
        }
        tvBloodPressure.setText(value);
        //更新睡眠时间
        updateSleepTime();
    }

    /**
     * 手环服务发送的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent bandServiceEvent) {
        // Events with no action are dropped because the string switch below needs a non-null
        // value.
        if(bandServiceEvent == null || bandServiceEvent.getAction()==null){
            return ;
        }
        // The address is read once here; the failure and connect_device branches use it to tell a
        // bound band from none.
        String address = BandDataStore.getInstance().getBandAddress();
        switch (bandServiceEvent.getAction()){
            case "connect_state":
                // For connect_state the value is compared with BluetoothGatt state codes; the cast
                // expects an Integer.
                int status = (int) bandServiceEvent.getValue();
                if (status == BluetoothGatt.STATE_DISCONNECTED) {
                    //断开连接
                    tvBandConnectState.setText(getString(R.string.connect_none));
                } else if (status == BluetoothGatt.STATE_CONNECTING) {
                    //连接中
                    tvBandConnectState.setText(getString(R.string.connecting));
                } else if (status == BluetoothGatt.STATE_CONNECTED) {
                    //已连接
                    tvBandConnectState.setText(getString(R.string.connected));
                    // Resets the retry budget so a later failure gets five attempts again.
                    retryCount=5;
                    //更新步数等数据
                    int stepGoal = BandDataStore.getInstance().getStepGoal();//步数目标
                    BandStepBean bandStepBean = BandStepDao.queryLatest();
                    if (bandStepBean != null && bandStepBean.getStep() < stepGoal) {
                        updateStepInfo(bandStepBean);
                    }
                    // After a connect, the step ring is drawn from storage first, then offline
                    // data and health data are requested from the band.
                    BandManager.getInstance().syncOfflineData();
                    BandManager.getInstance().requestHealthData();
                } else if(status == 3) {
                    //连接失败
                    tvBandConnectState.setText(getString(R.string.connect_fail));
                    // With a bound address the band is reconnected while retries remain; once
                    // retryCount reaches 0, the failure text stays until a connection resets the
                    // count. Without an address the card reverts to the bind prompt.
                    if(!TextUtils.isEmpty(address)){
                        if(retryCount>0){
                            retryCount--;
                            BandManager.getInstance().reconnect();
                        }
                    }else{
                        tvBandName.setText("设备");
                        tvBandConnectState.setText("点击绑定设备");
                    }
                }
                break;
            case "connect_device":
                if (!TextUtils.isEmpty(address)) {
                    tvBandName.setText(address);
                }
                break;
            case "receive_data":
                // Rereads every health value from the DAOs instead of using the event's payload.
                updateHealthData();
                break;
        }
    }

    /**
     * 更新步数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StepDataEvent stepDataEvent) {
        // The payload is only logged. The ring is redrawn from the latest stored record without
        // the goal check used on connect, and updateStepInfo ignores null.
        LogUtils.log(new Gson().toJson(stepDataEvent.getData()));
        BandStepBean bandStepBean = BandStepDao.queryLatest();
        updateStepInfo(bandStepBean);
    }

    /**
     * 更新步数
     */
    @SuppressLint("SetTextI18n")
    private void updateStepInfo(BandStepBean bandStepBean) {
        if(bandStepBean==null){
            return;
        }
        // Handler() uses the current thread's looper, which is the main thread for every caller
        // here. The ring updates 350 ms later, while the calorie and distance text below is set at
        // once.
        new Handler().postDelayed(() -> updateProgress(bandStepBean),350);
         //大卡
        int cal = bandStepBean.getCal();
        // Below 1000 the value shows in cal. From 1000 up, integer division drops the remainder,
        // so 2500 shows "2kcal" while 999 shows "999cal".
        if (cal < 1000) {
            tvCalorie.setText(cal + "cal");
        } else {
            cal = cal / 1000;
            tvCalorie.setText(cal + "kcal");
        }
        //距离
        int distance = bandStepBean.getDistance();
        // Distance is divided by 1000 and rounded half-up to two decimals, so 1234 becomes 1.234
        // and shows "1.23km". Zero or a negative value shows "0km".
        if (distance > 0) {
            float k1 = distance / 1000f;
            float format = new BigDecimal(k1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            tvKilometers.setText(format + "km");
        } else {
            tvKilometers.setText("0km");
        }
    }

    /**
     * 更新步数
     */
    private void updateProgress(BandStepBean bandStepBean) {
        //更新步数
        cpbView.setmShowProgress(bandStepBean.getStep());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandStepEvent bandStepEvent) {
        // The goal arrives as a string. A null or non-numeric value makes parseInt throw; the
        // exception is caught and printed, and the ring keeps its previous total.
        String steps = bandStepEvent.getStepGoal();
        try {
            int step = Integer.parseInt(steps);
            cpbView.setTotalProgress(step);//步数目标
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_back,
            R.id.ll_smart_band,
            R.id.ll_band_heart,
            R.id.ll_blood_pressure,
            R.id.ll_blood_oxygen,
            R.id.ll_band_sleep})
    public void onViewClicked(View view) {
        // All six bound views route here; the first five cases only finish or open a detail page.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_band_heart:
                //心率
                BandHeartRateActivity.start(this);
                break;
            case R.id.ll_band_sleep:
                //睡眠
                BandSleepActivity.start(this);
                break;
            case R.id.ll_blood_oxygen:
                //血氧
                BandOxygenActivity.launch(this);
                break;
            case R.id.ll_blood_pressure:
                //血压
                BandBloodPressureActivity.start(this);
                break;
            case R.id.ll_smart_band:
                String bandAddress = BandDataStore.getInstance().getBandAddress();
                // A bound, connected band opens the info page, and a bound band that is not
                // connected is reconnected. With no bound band the checks run in order: BLE
                // support, Bluetooth enabled, location services on, then location permissions.
                // Only the last step opens the search page.
                if (!TextUtils.isEmpty(bandAddress) && BandManager.getInstance().isConnected()) {
                    SmartBandInfoActivity.launch(this);
                } else {
                    if (TextUtils.isEmpty(bandAddress)) {
                        if (BleManager.getInstance().isSupportBle()) {
                            if (!BleManager.getInstance().isBlueEnable()) {
                                DialogUtils.showBluetoothDisabledDialog((Context) this);
                            } else {
                                if (AppUtils.isLocationEnabled(this)) {
                                    // Android requires location permission for BLE scanning, so
                                    // coarse and fine location are requested, with
                                    // startSearchActivity passed as the callback.
                                    PermissionRequester.with(this)
                                            .request(this::startSearchActivity,
                                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_FINE_LOCATION});
                                } else {
                                    // When location services are off, a dialog offers Cancel or
                                    // the system location settings. setCancelable(false) means
                                    // back presses and outside taps cannot dismiss it.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                            .setTitle(R.string.notifyTitle)
                                            .setMessage(R.string.gpsNotifyMsg)
                                            .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onCancelDialogClick(dialogInterface,i))
                                            .setPositiveButton(R.string.setting, (dialogInterface, i) -> onSettingDialogClick(dialogInterface,i))
                                            .setCancelable(false);
                                    AlertDialog dialog = builder.show();
                                    VdsAgent.showAlertDialogBuilder(builder, dialog);
                                }
                            }
                        } else {
                            ToastUtils2.show(this, getString(R.string.machine_not_support_ble));
                        }
                    } else {
                        BandManager.getInstance().reconnect();
                    }
              }
                break;
        }
    }
    //开始搜索手环页面
    private void startSearchActivity(){
        SearchSmartBandActivity.start(this);
    }

    /**
     * Static because it only dismisses the dialog it is given.
     */
    private static void onCancelDialogClick(DialogInterface dialogInterface,int i) {
        VdsAgent.lambdaOnDialogClick(dialogInterface,i);
        dialogInterface.dismiss();
    }
    private void onSettingDialogClick(DialogInterface dialogInterface,int i) {
        VdsAgent.lambdaOnDialogClick(dialogInterface,i);
        // Opens the system location settings with startActivity, not for a result, so the user
        // must tap the band card again afterwards.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cpbView may already be null if the bindings were cleared, hence the check before reset.
        if(cpbView!=null){
            cpbView.reset();
        }
        //上传服务
        startUploadService();
        // Unregistering last stops events from reaching this screen once it is being destroyed.
        EventBus.getDefault().unregister(this);
    }

    //上传服务
    private void startUploadService() {
        // Started on every destroy; the service runs apart from the activity.
        startService(new Intent(this,BandUploadDataService.class));
    }
}
