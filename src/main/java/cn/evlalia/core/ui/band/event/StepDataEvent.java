package cn.evlalia.core.ui.band.event;

import cn.evlalia.core.database.sqlite.databean.BandStepBean;

/**
 * The band reported today's steps; the day's record as stored.
 */
public class StepDataEvent {

    private final BandStepBean data;

    public StepDataEvent(BandStepBean data) {
        this.data = data;
    }

    public BandStepBean getData() {
        return data;
    }
}
