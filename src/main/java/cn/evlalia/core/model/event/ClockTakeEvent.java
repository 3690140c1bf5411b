package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;

/**
 * A dose time slot was clocked off (taken, early or missed); carries the slot with its take time.
 */
public class ClockTakeEvent {
    private MedicStatusGroupViewBean group;

    public void setGroup(MedicStatusGroupViewBean group) {
        this.group = group;
    }

    public MedicStatusGroupViewBean getGroup() {
        return group;
    }
}
