// Stand-in for the smart band SDK's scan and connect callback (com.heinlink.library.ble), which is
// not served: bands found by a scan, the device connected, packets and the final link states
// (0 disconnected, 2 connected, 3 failed).
package com.heinlink.library.ble;

import android.bluetooth.BluetoothDevice;

import com.heinlink.library.model.ScanResult;

public interface BandSdkCallback {

    void onScanResult(ScanResult scanResult);

    void onDeviceConnected(BluetoothDevice device);

    void onDataReceived(byte[] bytes);

    void onConnectionStateChanged(int state);
}
