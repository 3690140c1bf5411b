/*
 * Scans for nearby bands and lets the user pick one to bind. initData starts the radar animation,
 * resets the band connection and builds the list. Building the list registers the SDK callback and
 * starts a scan that stops after 30 seconds. Scan results are merged by MAC into the devices list
 * shared with the adapter, and showSearchView switches between the radar and the list. Tapping a
 * row connects to that device, and a matching connection is saved both to BandDataStore and to the
 * database, then announced with a BandBoundEvent. A connect_state event with status 2 closes the
 * screen, and onDestroy stops scanning and unregisters both listeners.
 */
package cn.evlalia.core.ui.band.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.UserSmartBandDao;
import cn.evlalia.core.database.sqlite.databean.UserSmartBandBean;
import cn.evlalia.core.model.bean.SmartBandDeviceBean;
import cn.evlalia.core.ui.band.event.BandBoundEvent;
import cn.evlalia.core.ui.band.adapter.SmartBandDeviceListAdapter;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.service.BandServiceEvent;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.view.RadarView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.heinlink.library.model.ScanResult;
import com.heinlink.library.ble.BandSdk;
import com.heinlink.library.ble.BandSdkCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索智能手环设备
 */
public class SearchSmartBandActivity extends BaseActivity2 {
    @BindView(R.id.tv_title)
    TextView                   tvTitle;
    @BindView(R.id.ripple_view)
    RadarView                  rippleView;
    @BindView(R.id.ll_search_container)
    LinearLayout               llSearchContainer;
    @BindView(R.id.rv_device)
    RecyclerView               rvDevice;
    private SmartBandDeviceListAdapter adapter;
    /**
     * Reconnect attempts left for the whole life of the activity; each non-connected state uses
     * one, and at 0 no further reconnect is tried.
     */
    private int                        retryCount = 5;
    /**
     * Set when a row is tapped; while non-null it makes startSearch return early and is the only
     * MAC whose connection gets saved.
     */
    private SmartBandDeviceBean        selectedDevice;
    /**
     * The adapter holds this same list, so it is changed in place and the adapter notified rather
     * than replaced.
     */
    private List<SmartBandDeviceBean> devices       = new ArrayList<>();
    private BandSdkCallback           bluetoothCallback = new BandSdkCallback() {
        @Override
        public void onScanResult(ScanResult scanResult) {
            LogUtils.log(new Gson().toJson(scanResult));
            addScanResult(scanResult);
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            String mac = device.getAddress();
            // Only a connection to the device the user tapped counts as a bind; any other
            // connection the SDK reports is ignored.
            if (selectedDevice != null && !TextUtils.isEmpty(selectedDevice.getMac()) && mac.equals(selectedDevice.getMac())) {
                //绑定成功，保存当前手环的信息
                BandDataStore.getInstance()
                             .saveBand(device.getName(), mac, selectedDevice.isSupportHID());
                // The database row takes its name from the scanned entry, while BandDataStore
                // above got the name reported by the connected device.
                UserSmartBandBean bandBean = new UserSmartBandBean();
                bandBean.setIsSupportHID(selectedDevice.isSupportHID());
                bandBean.setMac(selectedDevice.getMac());
                bandBean.setName(selectedDevice.getName());
                UserSmartBandDao.save(bandBean);
                BandBoundEvent event = new BandBoundEvent();
                EventBus.getDefault()
                        .post(event);
            }

        }

        @Override
        public void onDataReceived(byte[] bytes) {

        }

        @Override
        public void onConnectionStateChanged(int i) {
            // Any state other than connected is treated as a drop and reconnects to the selected
            // MAC, five times in total; e.g. after five drops retryCount is 0 and later drops are
            // ignored.
            if (BluetoothProfile.STATE_CONNECTED == i) {
                BandManager.getInstance()
                           .onBandConnected();
            } else {
                if (retryCount > 0) {
                    retryCount--;
                    if (selectedDevice != null) {
                        BandSdk.getInstance()
                               .connect(selectedDevice.getMac());
                    }
                }
            }
        }
    };
    private Handler      handler         = new Handler();
    /**
     * Posted by startSearch with a 30 000 ms delay, so a scan runs at most 30 seconds unless
     * stopped earlier.
     */
    private Runnable timeoutRunnable = () -> stopSearch();

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchSmartBandActivity.class));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_search_smart_band);
        ButterKnife.bind(this);
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void initTitle() {
        hideTitleBar();
        StatusBarUtils.setColor(this, getResources().getColor(R.color.smart_status_bar), 0);
    }

    @Override
    protected void initData() {
        rippleView.start();
        BandManager.getInstance()
                   .resetConnection();
        // The adapter is created here and initListener dereferences it, so initListener must not
        // run before this.
        initDeviceList();
    }

    private void initDeviceList() {
        adapter = new SmartBandDeviceListAdapter(devices);
        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        rvDevice.setAdapter(adapter);
        initBluetooth();
    }

    private void initBluetooth() {
        BandSdk.getInstance()
               .registerCallback(bluetoothCallback);
        startSearch();
    }

    /**
     * Drops results without a name; a MAC already listed only gets its RSSI updated and its row
     * redrawn, and a new MAC is appended with its HID flag. For example, two results for one
     * address with RSSI -70 then -55 leave one entry showing -55. Synchronized on the activity so
     * concurrent scan callbacks cannot interleave their merges.
     */
    private synchronized void addScanResult(ScanResult scanResult) {
        BluetoothDevice bluetoothDevice = scanResult.getDevice();
        String bluetoothName = bluetoothDevice.getName();
        String bluetoothAddress = bluetoothDevice.getAddress();
        int rssi = scanResult.getRssi();
        if (!TextUtils.isEmpty(bluetoothName)) {
            boolean isContainsDevice = false;
            for (int i = 0; i < devices.size(); i++) {
                if (TextUtils.equals(devices.get(i)
                                            .getMac(), bluetoothAddress)) {
                    isContainsDevice = true;
                    devices.get(i)
                           .setRssi(rssi);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
            if (!isContainsDevice) {
                SmartBandDeviceBean bluetoothPeripheralBean = new SmartBandDeviceBean(bluetoothName, bluetoothAddress, rssi);
                bluetoothPeripheralBean.setSupportHID(scanResult.isSupportHID());
                devices.add(bluetoothPeripheralBean);
                adapter.notifyDataSetChanged();
            }
        }
        showSearchView();
    }

    /**
     * An empty list shows the radar container with the search title and the animation running; any
     * entry stops the radar and shows the list with the select-to-bind title. Each visibility
     * change is also reported to VdsAgent.
     */
    private void showSearchView() {
        if (devices.size() == 0) {
            rvDevice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rvDevice, View.GONE);
            llSearchContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(llSearchContainer, View.VISIBLE);
            rippleView.start();
            tvTitle.setText(R.string.title_band_search);
        } else {
            tvTitle.setText(R.string.title_band_selected_bind);
            rippleView.stop();
            rvDevice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rvDevice, View.VISIBLE);
            llSearchContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(llSearchContainer, View.GONE);
        }
    }

    /**
     * Returns early once a device is selected so a pending bind is not disturbed; otherwise each
     * search starts from an empty list and is given a 30-second limit.
     */
    private void startSearch() {
        if (selectedDevice != null) {
            return;
        }
        BandSdk.getInstance()
               .scan(true);
        devices.clear();
        adapter.notifyDataSetChanged();
        handler.postDelayed(timeoutRunnable, 30 * 1000);
    }

    private void stopSearch() {
        // Removing the pending timeout first keeps it from firing a second stop later.
        handler.removeCallbacks(timeoutRunnable);
        BandSdk.getInstance()
               .scan(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BandServiceEvent event) {
        // Events without an action are ignored, and connect_device is accepted but does nothing on
        // this screen.
        if (event == null || event.getAction() == null) {
            return;
        }
        String action = event.getAction();
        switch (action) {
            case "connect_device":
                break;
            case "connect_state":
                // The cast unboxes the event data, so connect_state must carry an Integer.
                int status = (int) event.getData();
                //2 为已连接状态
                if (status == 2) {
                    hideLoading();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void initListener() {
        // Connects first, then stops the scan, then records selectedDevice; from then on
        // startSearch returns early and onDeviceConnected accepts only this MAC. The loading
        // indicator stays until a connect_state of 2 arrives or the activity is destroyed.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            showLoading(true);
            LogUtils.log(new Gson().toJson(devices.get(position)));
            BandSdk.getInstance()
                   .connect(devices.get(position)
                                   .getMac());
            BandSdk.getInstance()
                   .scan(false);
            selectedDevice = devices.get(position);
        });
    }

    @OnClick(R.id.tv_cancel)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);

        hideLoading();

        if (rippleView != null) {
            rippleView.stop();
        }
        //停止搜索蓝牙
        BandSdk.getInstance()
               .scan(false);
        // 移除所有Handler事件
        if (handler != null) {
            // Removes the pending scan timeout along with any other queued work so nothing runs
            // against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        // Unregistering the callback stops scan results and reconnect retries from reaching this
        // instance.
        BandSdk.getInstance()
               .unregisterCallback(bluetoothCallback);
    }
}
