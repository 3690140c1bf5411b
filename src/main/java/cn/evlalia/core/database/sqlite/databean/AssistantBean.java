/*
 * Plain data holder for an assistant's identity, organization and department, with a local row key
 * beside the other ids; it does no validation or conversion.
 */
package cn.evlalia.core.database.sqlite.databean;

import java.io.Serializable;

/**
 * 助理 (the assistant bound with the user's doctor), as the server sends it and as ASSISTANT_BEAN
 * stores it.
 */
public class AssistantBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable across builds while the fields
     * stay compatible; changing it makes earlier serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Long rather than long so the local key can be null; the DAOs in this package set such keys
     * to null before a write that should not reuse a stored row.
     */
    private Long mid;
    private String assistantId;
    private String showId;
    private String name;
    private String organizationId;
    private String organizationName;
    private String organizationShowId;
    private String departmentId;
    private String departmentName;
    private String title;
    private String avatar;

    /**
     * Leaves every field null, for code that builds the bean through its setters.
     */
    public AssistantBean() {
    }

    /**
     * Takes the fields in declaration order; since ten of the arguments are Strings, swapping two
     * still compiles yet stores values under the wrong fields.
     */
    public AssistantBean(Long mid, String assistantId, String showId, String name,
            String organizationId, String organizationName, String organizationShowId,
            String departmentId, String departmentName, String title, String avatar) {
        this.mid = mid;
        this.assistantId = assistantId;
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

    /**
     * The accessors only read and write the fields, with no checks, so any value including null
     * can be stored.
     */
    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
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
