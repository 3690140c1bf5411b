/*
 * Carries one doctor's identity, organisation, department, title and avatar as plain strings, with
 * a nullable row id. Because it is Serializable, a whole bean can go through Java serialization
 * with all its fields.
 */
package cn.evlalia.core.database.sqlite.databean;

import java.io.Serializable;

/**
 * 医生 (a doctor the user is bound to), as the server sends it and as DOCTOR_BEAN stores it.
 */
public class DoctorBean implements Serializable {

    /**
     * Pinned, so Java serialization checks this number instead of one computed from the class
     * shape. Changing it makes beans serialized earlier fail to read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only boxed field, null until a stored row gives it an id. doctorId and showId are
     * separate strings, and neither is derived from the other.
     */
    private Long mid;
    private String doctorId;
    private String showId;
    private String name;
    /**
     * Organisation and department each come as an id plus a name, and the organisation also has a
     * showId. The bean holds them side by side without checking that they belong together.
     */
    private String organizationId;
    private String organizationName;
    private String organizationShowId;
    private String departmentId;
    private String departmentName;
    private String title;
    private String avatar;

    public DoctorBean() {
    }

    /**
     * Takes every field in declaration order. Any of the strings may be null, since nothing here
     * checks them.
     */
    public DoctorBean(Long mid, String doctorId, String showId, String name, String organizationId,
            String organizationName, String organizationShowId, String departmentId,
            String departmentName, String title, String avatar) {
        this.mid = mid;
        this.doctorId = doctorId;
        this.showId = showId;
        this.name = name;
        this.organizationId = organizationId;
        this.organizationName = organizationName;
        this.organizationShowId = organizationShowId;
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.title = title;
        this.avatar = avatar;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationShowId() {
        return organizationShowId;
    }

    public void setOrganizationShowId(String organizationShowId) {
        this.organizationShowId = organizationShowId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
