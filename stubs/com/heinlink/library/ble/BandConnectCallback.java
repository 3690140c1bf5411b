// Stand-in for the smart band SDK's connection callback (com.heinlink.library.ble), which is not
// served: link state changes (0 disconnected, 1 connecting, 2 connected, 3 failed), the device
// connected, devices seen while scanning and every packet the band sends.
package com.heinlink.library.ble;

import android.bluetooth.BluetoothDevice;

import com.heinlink.library.bean.ScanDevice;

public interface BandConnectCallback {

    void onConnectState(int state);

    void onConnectDevice(BluetoothDevice device);

    void onScanDevice(ScanDevice device);

    void onReceiveData(byte[] value);
}
