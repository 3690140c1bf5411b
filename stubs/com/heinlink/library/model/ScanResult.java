// Stand-in for the smart band SDK's scan result (com.heinlink.library.model), which is not served: a
// band found by a scan, its signal strength and whether it also speaks HID (then it is bonded).
package com.heinlink.library.model;

import android.bluetooth.BluetoothDevice;

public class ScanResult {

    // The device is left out when the result is written as JSON.
    private final transient BluetoothDevice device;
    private final String name;
    private final String address;
    private final int rssi;
    private final boolean supportHID;

    public ScanResult(BluetoothDevice device, String name, int rssi, boolean supportHID) {
        this.device = device;
        this.name = name;
        this.address = device.getAddress();
        this.rssi = rssi;
        this.supportHID = supportHID;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public boolean isSupportHID() {
        return supportHID;
    }

    @Override
    public String toString() {
        return "ScanResult{name=" + name + ", address=" + address + ", rssi=" + rssi + "}";
    }
}
