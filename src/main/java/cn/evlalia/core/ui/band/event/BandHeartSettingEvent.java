package cn.evlalia.core.ui.band.event;

import com.heinlink.library.c.h;

/**
 * The band reported its all-day heart rate detection setting.
 */
public class BandHeartSettingEvent {

    private final h setting;

    public BandHeartSettingEvent(h setting) {
        this.setting = setting;
    }

    public h getSetting() {
        return setting;
    }
}
