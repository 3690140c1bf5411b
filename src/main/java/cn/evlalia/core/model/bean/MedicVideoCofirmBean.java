/*
 * Holds a video dose confirmation as eight mutable String fields, each with a plain getter and
 * setter, so a caller fills it in field by field. Any field never set stays null.
 */
package cn.evlalia.core.model.bean;

/**
 * Confirms a dose taken on video: the medicine, the dose and where it was kept (box cell or out
 * of the box), the organization and project, the uploaded video's URL and the dose's time.
 */
public class MedicVideoCofirmBean {
    private String medicineId;
    /**
     * The dose is text, not a number, so no unit or range is checked here.
     */
    private String medicineDose;
    private String medicineLocal;
    private String medicineName;
    private String organizationId;
    private String projectId;
    private String medicineVideoUrl;
    /**
     * The take time is text as well, and this class fixes no format for it.
     */
    private String medicineTakeTime;

    public String getMedicineId() {
        return medicineId;
    }

    /**
     * None of the setters checks its argument: null, empty or duplicate values are stored as
     * given, and the getters return exactly what was set.
     */
    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineDose() {
        return medicineDose;
    }

    public void setMedicineDose(String medicineDose) {
        this.medicineDose = medicineDose;
    }

    public String getMedicineLocal() {
        return medicineLocal;
    }

    public void setMedicineLocal(String medicineLocal) {
        this.medicineLocal = medicineLocal;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getMedicineVideoUrl() {
        return medicineVideoUrl;
    }

    public void setMedicineVideoUrl(String medicineVideoUrl) {
        this.medicineVideoUrl = medicineVideoUrl;
    }

    public String getMedicineTakeTime() {
        return medicineTakeTime;
    }

    public void setMedicineTakeTime(String medicineTakeTime) {
        this.medicineTakeTime = medicineTakeTime;
    }
}
