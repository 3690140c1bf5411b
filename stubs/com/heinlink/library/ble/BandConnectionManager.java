// Stand-in for the smart band SDK's connection manager (com.heinlink.library.ble), which is not
// served. It keeps the one link to a band: scanning finds the band in range (VirtualBand, the
// stand-in device), connect() opens the link, sendCommand() passes a command to the band and the
// band's packets come back to every callback. States: 0 disconnected, 1 connecting, 2 connected,
// 3 failed. Everything is reported on the main thread.
package com.heinlink.library.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heinlink.library.bean.ScanDevice;
import com.heinlink.library.model.ScanResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BandConnectionManager {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_FAILED = 3;

    private static final long CONNECT_DELAY_MS = 300;
    private static final long SCAN_FIRST_MS = 500;
    private static final long SCAN_REPEAT_MS = 2000;

    private static final BandConnectionManager INSTANCE = new BandConnectionManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BandConnectCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<BandSdkCallback> sdkCallbacks = new CopyOnWriteArrayList<>();

    private Context context;
    private volatile int state = STATE_DISCONNECTED;
    private BluetoothDevice connectedDevice;
    private boolean scanning;

    private final Runnable scanTick = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            VirtualBand band = VirtualBand.get();
            BluetoothDevice device = band.getDevice(context);
            // A connected band no longer advertises.
            if (device != null && band.isAvailable() && state != STATE_CONNECTED) {
                ScanResult result = new ScanResult(device, VirtualBand.NAME, band.getRssi(), true);
                for (BandSdkCallback callback : sdkCallbacks) {
                    callback.onScanResult(result);
                }
                ScanDevice scanDevice = new ScanDevice(VirtualBand.NAME, VirtualBand.MAC, band.getRssi());
                for (BandConnectCallback callback : callbacks) {
                    callback.onScanDevice(scanDevice);
                }
            }
            handler.postDelayed(this, SCAN_REPEAT_MS);
        }
    };

    private BandConnectionManager() {
    }

    public static BandConnectionManager getInstance() {
        return INSTANCE;
    }

    /** Called once the SDK starts. */
    public void init(Context context) {
        this.context = context;
    }

    public void addCallback(BandConnectCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(BandConnectCallback callback) {
        callbacks.remove(callback);
    }

    void addSdkCallback(BandSdkCallback callback) {
        if (callback != null && !sdkCallbacks.contains(callback)) {
            sdkCallbacks.add(callback);
        }
    }

    void removeSdkCallback(BandSdkCallback callback) {
        sdkCallbacks.remove(callback);
    }

    public int getState() {
        return state;
    }

    public BluetoothDevice getConnectedDevice() {
        return connectedDevice;
    }

    /** Closes the link (or stops connecting); the band is then reported disconnected. */
    public void disconnect() {
        if (state == STATE_CONNECTED || state == STATE_CONNECTING) {
            connectedDevice = null;
            setState(STATE_DISCONNECTED);
        }
    }

    /**
     * Passes a command (see BandCommand) with its value, or null to ask, to the connected band.
     * Returns false when no band is connected.
     */
    public boolean sendCommand(int command, Object value) {
        if (state != STATE_CONNECTED) {
            return false;
        }
        VirtualBand.get().onCommand(command, value);
        return true;
    }

    void scan(boolean start) {
        handler.removeCallbacks(scanTick);
        scanning = start;
        if (start) {
            handler.postDelayed(scanTick, SCAN_FIRST_MS);
        }
    }

    void connect(String mac) {
        if (mac == null || state == STATE_CONNECTING) {
            return;
        }
        if (state == STATE_CONNECTED) {
            if (connectedDevice != null && mac.equalsIgnoreCase(connectedDevice.getAddress())) {
                return;
            }
            disconnect();
        }
        setState(STATE_CONNECTING);
        handler.postDelayed(() -> finishConnect(mac), CONNECT_DELAY_MS);
    }

    private void finishConnect(String mac) {
        // A disconnect() while connecting cancels it.
        if (state != STATE_CONNECTING) {
            return;
        }
        VirtualBand band = VirtualBand.get();
        BluetoothDevice device = band.getDevice(context);
        if (device == null || !band.isAvailable() || !VirtualBand.MAC.equalsIgnoreCase(mac)) {
            setState(STATE_FAILED);
            return;
        }
        connectedDevice = device;
        for (BandSdkCallback callback : sdkCallbacks) {
            callback.onDeviceConnected(device);
        }
        for (BandConnectCallback callback : callbacks) {
            callback.onConnectDevice(device);
        }
        setState(STATE_CONNECTED);
    }

    /** A band that goes out of range drops the link. */
    void lose() {
        if (state == STATE_CONNECTED) {
            connectedDevice = null;
            setState(STATE_DISCONNECTED);
        }
    }

    private void setState(int newState) {
        state = newState;
        for (BandConnectCallback callback : callbacks) {
            callback.onConnectState(newState);
        }
        // The scan and connect callback hears only where a connection attempt ended.
        if (newState != STATE_CONNECTING) {
            for (BandSdkCallback callback : sdkCallbacks) {
                callback.onConnectionStateChanged(newState);
            }
        }
    }

    /** A packet from the band, after delay milliseconds, if the link is still up then. */
    void deliver(final byte[] packet, long delay) {
        handler.postDelayed(() -> {
            if (state != STATE_CONNECTED) {
                return;
            }
            for (BandSdkCallback callback : sdkCallbacks) {
                callback.onDataReceived(packet);
            }
            for (BandConnectCallback callback : callbacks) {
                callback.onReceiveData(packet);
            }
        }, delay);
    }
}
