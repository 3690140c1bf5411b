// Stand-in for the smart band SDK's bonding helper (com.heinlink.library.ble), which is not served:
// it bonds the phone with a band that speaks HID and removes that bond again, through the
// device's own createBond/removeBond. Failures give false rather than an exception.
package com.heinlink.library.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothBondUtils {

    private BluetoothBondUtils() {
    }

    public static boolean createBond(Class<?> deviceClass, BluetoothDevice device) {
        return device != null && invoke(deviceClass, device, "createBond");
    }

    public static boolean removeBond(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || mac == null) {
            return false;
        }
        try {
            return invoke(BluetoothDevice.class, adapter.getRemoteDevice(mac), "removeBond");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean invoke(Class<?> deviceClass, BluetoothDevice device, String name) {
        try {
            Method method = deviceClass.getMethod(name);
            return Boolean.TRUE.equals(method.invoke(device));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
