/*
 * Carries the band's do-not-disturb setting, held in the SDK type f, to subscribers through
 * getConfig.
 */
package cn.evlalia.core.ui.band.event;

import com.heinlink.library.c.f;

/**
 * The band reported its do-not-disturb setting.
 */
public class BandDisturbConfigEvent {

    private final f config;

    public BandDisturbConfigEvent(f config) {
        this.config = config;
    }

    public f getConfig() {
        return config;
    }
}
