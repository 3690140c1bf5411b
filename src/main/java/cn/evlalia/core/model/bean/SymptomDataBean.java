/*
 * Public-field record of text fields, a bannerUrl and createdAt, plus entries that map a Long
 * medicineId to a list of Long planIds. That entry class is non-static.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

public class SymptomDataBean {
    public String title;
    public String content;
    public String description;
    public String bannerUrl;
    public long createdAt;
    public List<MedicineToPlanBean> medicineToPlan;

    public class MedicineToPlanBean {
        public Long medicineId;
        public List<Long> planIds;
    }
}
