package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * One drug on the medication time line, with the stretches of days it was taken.
 */
public class MedicTimeLineBean {

    private String medicineName;
    private List<MedicDayDataBean> details;

    public String getMedicineName() {
        return medicineName;
    }

    public List<MedicDayDataBean> getDetails() {
        return details;
    }
}
