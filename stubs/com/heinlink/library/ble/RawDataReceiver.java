// Stand-in for the smart band SDK's raw packet receiver (com.heinlink.library.ble), which is not
// served: it logs each packet the band sends as hex and keeps the last one.
package com.heinlink.library.ble;

import android.util.Log;

public class RawDataReceiver {

    private static final String TAG = "RawDataReceiver";
    private static final RawDataReceiver INSTANCE = new RawDataReceiver();

    private byte[] lastPacket;

    private RawDataReceiver() {
    }

    public static RawDataReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void receive(byte[] value) {
        if (value == null) {
            return;
        }
        lastPacket = value.clone();
        StringBuilder hex = new StringBuilder();
        for (byte b : lastPacket) {
            hex.append(String.format("%02x", b));
        }
        Log.d(TAG, hex.toString());
    }
}
