package com.netease.nim.uikit.business.session.bean;

/**
 * One row of the medication plan after a doctor's adjustment: the medicine (only on its first
 * row), the time and the dose.
 */
public class MedicalPlanChangedBean {

    private String medicalName;
    private String time;
    private String dosage;

    public String getMedicalName() {
        return medicalName;
    }

    public void setMedicalName(String medicalName) {
        this.medicalName = medicalName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }
}
