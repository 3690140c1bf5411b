package cn.evlalia.core.model.bean;

/**
 * A referral appointment of the patient: the doctor (staff), the hospital and the half-day
 * booked ("yyyy-MM-dd HH:mm:ss" as sent when booking).
 */
public class OrderAppointmentBean {

    private String id;
    private String staffName;
    private String organizationName;
    private String departmentName;
    private String startedAt;
    private String endedAt;

    public String getId() {
        return id;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getStartedAt() {
        return startedAt;
    }

    public String getEndedAt() {
        return endedAt;
    }
}
