package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * One drug on the medication time line, with the stretches of days it was taken.
 */
public class MedicTimeLineBean {

    private List<MedicDayDataBean> details;

    public List<MedicDayDataBean> getDetails() {
        return details;
    }
}
