/*
 * Plain holder of four strings (patient id, relation id, reason and specialOver) with matching
 * getters and setters. It does no validation, and each value is null until set.
 */
package cn.evlalia.core.model.bean;

public class PatientCroOverBean {

    private String patientId;
    private String relationId;
    private String reason;
    private String specialOver;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSpecialOver() {
        return specialOver;
    }

    public void setSpecialOver(String specialOver) {
        this.specialOver = specialOver;
    }
}
