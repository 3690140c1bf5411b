package cn.evlalia.core.utils.camera;

import android.content.Context;

import cn.evlalia.core.utils.app.AppUtils;
import cn.evlalia.core.utils.wechat.DeviceUtils;

/** Whether a camera can be used, and the device id screens send with their requests. */
public class CameraUtil {

    private CameraUtil() {
    }

    public static boolean isCameraAvailable() {
        return AppUtils.canTakePhoto();
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }
}
