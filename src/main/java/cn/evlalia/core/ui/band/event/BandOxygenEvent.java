package cn.evlalia.core.ui.band.event;

import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;

/**
 * The band measured blood oxygen; the day's record as stored.
 */
public class BandOxygenEvent {

    private final BandOxygenBean oxygenData;

    public BandOxygenEvent(BandOxygenBean oxygenData) {
        this.oxygenData = oxygenData;
    }

    public BandOxygenBean getOxygenData() {
        return oxygenData;
    }
}
