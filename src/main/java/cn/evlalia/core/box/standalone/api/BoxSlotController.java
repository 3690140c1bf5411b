package cn.evlalia.core.box.standalone.api;

import android.content.Context;

import cn.evlalia.core.box.mobile.state.BoxStateCache;

/**
 * The cells of a box used without a server (stand-alone mode): which cell is the default and
 * which are filled, kept with the box's state.
 */
public class BoxSlotController {

    private final BoxStateCache state;

    private BoxSlotController(Context context, String imei) {
        state = BoxStateCache.get(context, imei);
    }

    public static BoxSlotController forDevice(Context context, String imei) {
        return new BoxSlotController(context, imei);
    }

    public void setDefaultSlot(int slot) {
        state.setDefaultPosition(slot);
    }

    public void setSlotUsed(boolean used, int slot) {
        state.updatePosition(used, slot);
    }
}
