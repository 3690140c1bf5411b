package cn.evlalia.core.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The phone's details reported to the server after sign-in.
 */
public class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** The maker and model, e.g. "Xiaomi MI 8". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The device's build (firmware) version. */
    public static String getDeviceVersion() {
        return Build.DISPLAY;
    }

    /** The Android release, e.g. "10". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * An id of this device. Apps may no longer read the IMEI, so the Android id stands for it;
     * empty when none can be had.
     */
    @SuppressLint("HardwareIds")
    public static String getImei(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Width by height in pixels, e.g. "1080*1920". */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
