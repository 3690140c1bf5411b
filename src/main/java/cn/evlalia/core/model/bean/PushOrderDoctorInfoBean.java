package cn.evlalia.core.model.bean;

/**
 * The appointment a push of type 21 reminds of: the doctor, the hospital and department, the call
 * type (AUDIO or VIDEO) and when it starts.
 */
public class PushOrderDoctorInfoBean {
    private String orderId;
    private String type;
    private String doctorName;
    private String title;
    private String avatar;
    private String organizationName;
    private String departmentName;
    private String appointmentStartTime;

    public String getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getAppointmentStartTime() {
        return appointmentStartTime;
    }
}
