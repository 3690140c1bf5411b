package cn.evlalia.core.ui.common.push;

import cn.evlalia.core.utils.ui.LogUtils;

/**
 * Told by the OPPO push channel how its registration went; the result is logged.
 */
public class OppoPushCallback {

    /** code 0: registered, registerId is the device's push id. */
    public void onRegister(int code, String registerId) {
        LogUtils.log("oppo push register: code=" + code + ", registerId=" + registerId);
    }

    public void onUnRegister(int code) {
        LogUtils.log("oppo push unregister: code=" + code);
    }
}
