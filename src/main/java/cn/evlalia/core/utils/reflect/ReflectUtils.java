package cn.evlalia.core.utils.reflect;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * The hidden pairing calls of BluetoothDevice, reached by reflection: each throws what the call
 * throws (no such method, no permission).
 */
public class ReflectUtils {

    /** Bonds with the device; true when bonding started. */
    public static boolean createBond(Class<?> deviceClass, BluetoothDevice device) throws Exception {
        Method method = deviceClass.getMethod("createBond");
        return (Boolean) method.invoke(device);
    }

    /** Answers the pairing request (confirm true or reject false). */
    public static boolean setPairingConfirmation(Class<?> deviceClass, BluetoothDevice device, boolean confirm)
            throws Exception {
        Method method = deviceClass.getDeclaredMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, confirm);
    }

    /** Gives the PIN for pairing. */
    public static boolean setPin(Class<?> deviceClass, BluetoothDevice device, String pin) throws Exception {
        Method method = deviceClass.getDeclaredMethod("setPin", byte[].class);
        return (Boolean) method.invoke(device, (Object) pin.getBytes("UTF-8"));
    }

    /** Withdraws the system's pairing prompt. */
    public static boolean cancelPairingUserInput(Class<?> deviceClass, BluetoothDevice device) throws Exception {
        Method method = deviceClass.getMethod("cancelPairingUserInput");
        return (Boolean) method.invoke(device);
    }
}
