package cn.evlalia.core.ui.band.event;

import cn.evlalia.core.database.sqlite.databean.BandHeartBean;

/**
 * The band measured heart rate; the day's record as stored.
 */
public class BandHeartDataEvent {

    private final BandHeartBean heartBean;

    public BandHeartDataEvent(BandHeartBean heartBean) {
        this.heartBean = heartBean;
    }

    public BandHeartBean getHeartBean() {
        return heartBean;
    }
}
