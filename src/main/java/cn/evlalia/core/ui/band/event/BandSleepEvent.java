package cn.evlalia.core.ui.band.event;

import cn.evlalia.core.database.sqlite.databean.BandSleepBean;

/**
 * The band reported a night of sleep; the night's record as stored.
 */
public class BandSleepEvent {

    private final BandSleepBean sleep;

    public BandSleepEvent(BandSleepBean sleep) {
        this.sleep = sleep;
    }

    public BandSleepBean getSleep() {
        return sleep;
    }
}
