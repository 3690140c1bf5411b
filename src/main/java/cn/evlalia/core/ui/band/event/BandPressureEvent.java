package cn.evlalia.core.ui.band.event;

import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;

/**
 * The band measured blood pressure; the day's record as stored.
 */
public class BandPressureEvent {

    private final BandBloodPressureBean pressureBean;

    public BandPressureEvent(BandBloodPressureBean pressureBean) {
        this.pressureBean = pressureBean;
    }

    public BandBloodPressureBean getPressureBean() {
        return pressureBean;
    }
}
