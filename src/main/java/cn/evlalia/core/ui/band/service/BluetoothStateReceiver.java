/*
 * Reacts to system Bluetooth broadcasts. Adapter on calls BandManager.reconnect, which connects
 * only when a band is bound and the link is down. Adapter off calls resetConnection to drop the
 * link. Bond changes are only logged.
 */
package cn.evlalia.core.ui.band.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.utils.ui.LogUtils;

/**
 * Registered by SmartBandService: when Bluetooth comes back on the bound band is reconnected; when
 * it goes off the link is dropped. Bond changes are logged.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as ERROR and matches neither branch, and the turning-on and
            // turning-off states are ignored as well.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                BandManager.getInstance().reconnect();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                BandManager.getInstance().resetConnection();
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // The intent may lack the device, so the log then prints null for its address.
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            LogUtils.info("bond state " + bondState + " of " + (device == null ? null : device.getAddress()));
        }
    }
}
