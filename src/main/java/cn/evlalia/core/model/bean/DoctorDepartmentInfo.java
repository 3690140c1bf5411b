package cn.evlalia.core.model.bean;

/**
 * A department of the hospitals a doctor team belongs to, as the consultation tabs show it.
 */
public class DoctorDepartmentInfo {

    private String organizationId;
    private String organizationName;
    private String departmentId;
    private String departmentName;

    public String getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
