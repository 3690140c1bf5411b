package cn.evlalia.core.utils.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * Bluetooth switching the box screens need.
 */
public class BluetoothHelper {

    public static final int REQUEST_ENABLE_BT = 1101;

    /** Asks the user (system dialog) to switch Bluetooth on, when it is off. */
    public static void openBluetooth(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
    }
}
