/*
 * Stand-in for the pillbox SDK's BluetoothLeService (native "ltblesdk" GATT link, JDY serial
 * module): a bound Service that finds a box by its address, "connects" to it and carries packets
 * both ways, reporting through the com.letosdk.bluetooth.le broadcasts BtSdkMain listens to. The
 * box at the other end is StandInBox. Written from BtSdkMain's calls only.
 */
package com.pelnefen.btsdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {

    static final String ACTION_GATT_CONNECTED = "com.letosdk.bluetooth.le.ACTION_GATT_CONNECTED";
    static final String ACTION_GATT_CONNECT_FAIL133 = "com.letosdk.bluetooth.le.ACTION_GATT_CONNECT_FAIL133";
    static final String ACTION_GATT_DISCONNECTED = "com.letosdk.bluetooth.le.ACTION_GATT_DISCONNECTED";
    static final String ACTION_GATT_SERVICES_DISCOVERED = "com.letosdk.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    static final String ACTION_DATA_AVAILABLE = "com.letosdk.bluetooth.le.ACTION_DATA_AVAILABLE";
    static final String ACTION_BUSI_RECV_DATA = "com.letosdk.bluetooth.le.ACTION_BUSI_RECV_DATA";
    static final String ACTION_BUSI_SEND_DATA_RESULT = "com.letosdk.bluetooth.le.ACTION_BUSI_SEND_DATA_RESULT";
    static final String ACTION_BUSI_SEND_PROGRESS = "com.letosdk.bluetooth.le.ACTION_BUSI_SEND_PROGRESS";
    static final String EXTRA_DATA = "com.letosdk.bluetooth.le.EXTRA_DATA";
    static final String EXTRA_SENDRLT_RET = "com.letosdk.bluetooth.le.EXTRA_SENDRLT_RET";
    static final String EXTRA_SENDRLT_LEN = "com.letosdk.bluetooth.le.EXTRA_SENDRLT_LEN";
    static final String EXTRA_SENDRLT_TASKID = "com.letosdk.bluetooth.le.EXTRA_SENDRLT_TASKID";
    static final String EXTRA_SENDRLT_STOREID = "com.letosdk.bluetooth.le.EXTRA_SENDRLT_STOREID";

    /** The JDY-09/10 serial service the box exposes. */
    static final UUID SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");

    /** Send results: 0 taken, 1 link down, 2 larger than the box keeps (the app's "dataExceed"). */
    static final int SEND_OK = 0;
    static final int SEND_LINK_DOWN = 1;
    static final int SEND_DATA_EXCEED = 2;

    private static BluetoothLeService current;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<LtBleBusiData> received = new LinkedList<>();
    private final List<BluetoothGattService> services = new ArrayList<>();
    private BluetoothAdapter adapter;
    private StandInBox box;
    private boolean connected;
    private boolean notifyEnabled;
    private int nextTaskId = 1;
    /** Marks the callbacks of the packet being sent, so stopSendData can drop them. */
    private final Object sending = new Object();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        current = this;
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /** Closes a service left over from an earlier connect. */
    public static void checkAndClearOldService() {
        if (current != null) {
            current.close();
            current = null;
        }
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null;
    }

    /** Scans for the box with this address; when it answers, connects to it. */
    public void scanLeDevice(boolean enable, final String address) {
        if (!enable) {
            handler.removeCallbacksAndMessages(null);
            return;
        }
        handler.postDelayed(() -> {
            StandInBox found = StandInBox.find(address);
            if (found != null) {
                connect(address);
            }
        }, 200);
    }

    /** Opens the GATT link to the box; the outcome comes as broadcasts. */
    public boolean connect(final String address) {
        if (adapter == null || address == null) {
            return false;
        }
        handler.postDelayed(() -> {
            StandInBox found = StandInBox.find(address);
            if (found == null) {
                return;
            }
            if (found.refusesConnection()) {
                broadcast(new Intent(ACTION_GATT_CONNECT_FAIL133));
                return;
            }
            box = found;
            box.attach(this);
            connected = true;
            services.clear();
            services.add(new BluetoothGattService(SERIAL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
            broadcast(new Intent(ACTION_GATT_CONNECTED));
            handler.postDelayed(() -> broadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED)), 100);
        }, 100);
        return true;
    }

    /** Drops the link; the box keeps its state. */
    public void close() {
        handler.removeCallbacksAndMessages(null);
        if (box != null) {
            box.detach(this);
        }
        box = null;
        connected = false;
        notifyEnabled = false;
        services.clear();
    }

    public boolean isconnect() {
        return connected && box != null && box.isInRange();
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        return connected ? new ArrayList<>(services) : null;
    }

    /** 1 for a JDY-09/10 module (one notify switch), 0 for anything else. */
    public int get_connected_status(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService service : gattServices) {
            if (SERIAL_SERVICE.equals(service.getUuid())) {
                return 1;
            }
        }
        return 0;
    }

    /** Switches on the module's notifications; the box's packets flow only after this. */
    public void enable_JDY_ble(int index) {
        if (index == 0 && connected) {
            notifyEnabled = true;
        }
    }

    public static void delayMs(int ms) {
        SystemClock.sleep(ms);
    }

    /** Hands one business packet to the box; progress and result follow as broadcasts. */
    public boolean sendByteArray(byte[] data, byte taskType, int sitetag) {
        if (!isconnect() || data == null) {
            return false;
        }
        final int taskId = nextTaskId++;
        final StandInBox target = box;
        final byte[] copy = data.clone();
        final int total = copy.length;
        int steps = Math.max(1, Math.min(10, total / 512));
        for (int i = 1; i <= steps; i++) {
            final int done = total * i / steps;
            postSending(() -> {
                Intent progress = new Intent(ACTION_BUSI_SEND_PROGRESS);
                progress.putExtra(EXTRA_SENDRLT_RET, done);
                progress.putExtra(EXTRA_SENDRLT_LEN, total);
                broadcast(progress);
            }, 20L * i);
        }
        postSending(() -> {
            int ret = isconnect() && target == box ? target.receive(taskType, sitetag, copy) : SEND_LINK_DOWN;
            Intent result = new Intent(ACTION_BUSI_SEND_DATA_RESULT);
            result.putExtra(EXTRA_SENDRLT_RET, ret);
            result.putExtra(EXTRA_SENDRLT_LEN, total);
            result.putExtra(EXTRA_SENDRLT_TASKID, taskId);
            result.putExtra(EXTRA_SENDRLT_STOREID, sitetag);
            broadcast(result);
        }, 20L * steps + 20);
        return true;
    }

    /** Drops the progress and result of the packet being sent. */
    void stopSending() {
        handler.removeCallbacksAndMessages(sending);
    }

    private void postSending(Runnable r, long delayMs) {
        handler.postAtTime(r, sending, SystemClock.uptimeMillis() + delayMs);
    }

    public LtBleBusiData getNextRecvBleData() {
        synchronized (received) {
            return received.poll();
        }
    }

    /** A raw frame from the box, as the module notifies it. */
    void notifyFromBox(StandInBox from, byte[] frame) {
        if (from != box || !notifyEnabled) {
            return;
        }
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra(EXTRA_DATA, frame);
        broadcast(intent);
    }

    /** The box went out of reach. */
    void linkLost(StandInBox from) {
        if (from != box) {
            return;
        }
        connected = false;
        broadcast(new Intent(ACTION_GATT_DISCONNECTED));
    }

    /** A whole business packet put together by BtDataPackageMgr. */
    void deliver(LtBleBusiData data) {
        synchronized (received) {
            received.add(data);
        }
        broadcast(new Intent(ACTION_BUSI_RECV_DATA));
    }

    void post(Runnable r, long delayMs) {
        handler.postDelayed(r, delayMs);
    }

    private void broadcast(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
