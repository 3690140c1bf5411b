// Stand-in for FastBle's BleManager (com.clj.fastble), which Maven Central does not serve.
// It answers from the phone's own Bluetooth adapter. The app connects to its devices through
// its own BLE layer, so this stand-in opens no connections of its own.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class BleManager {

    private static final String TAG = "BleManager";
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BluetoothAdapter adapter;
    private boolean logEnabled;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public BleManager enableLog(boolean enable) {
        logEnabled = enable;
        return this;
    }

    // No connections are opened here (see the note at the top), so the limits below are only logged.
    public BleManager setMaxConnectCount(int count) {
        log("max connect count " + count);
        return this;
    }

    public BleManager setOperateTimeout(long timeoutMillis) {
        log("operate timeout " + timeoutMillis + " ms");
        return this;
    }

    /** True when the phone has Bluetooth LE. */
    public boolean isSupportBle() {
        if (context != null) {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }
        return adapter() != null;
    }

    /** True when the Bluetooth adapter is switched on. */
    public boolean isBlueEnable() {
        BluetoothAdapter bluetoothAdapter = adapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /** Asks the adapter to switch Bluetooth on. */
    public void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = adapter();
        if (bluetoothAdapter != null) {
            log("enable bluetooth: " + bluetoothAdapter.enable());
        }
    }

    /** Closes every connection this manager holds: it holds none, see the note at the top. */
    public void disconnectAllDevice() {
        log("disconnect all devices");
    }

    private BluetoothAdapter adapter() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    private void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
