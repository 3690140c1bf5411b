package cn.evlalia.core.model.bean;

/**
 * The doctor's latest advice shown on the home page: who gave it, when (milliseconds) and what it
 * says.
 */
public class BootAdviceBean {

    private DoctorReminderBean doctorInfo;
    private long createdAt;
    private BootAdviceContentBean content;

    public DoctorReminderBean getDoctorInfo() {
        return doctorInfo;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public BootAdviceContentBean getContent() {
        return content;
    }
}
