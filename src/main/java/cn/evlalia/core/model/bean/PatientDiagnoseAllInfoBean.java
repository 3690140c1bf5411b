/*
 * Bundles five text sections about one patient into one object that can be written with Java
 * serialization, since it implements Serializable and every field is a String. No parsing or
 * checking happens here. Whatever structure a section has stays inside its string, and any field
 * may be null.
 */
package cn.evlalia.core.model.bean;

import java.io.Serializable;

public class PatientDiagnoseAllInfoBean implements Serializable {
    private String patientDiagnosisInfo;       //诊断信息
    private String patientTreatmentInfo;       //用药信息
    private String patientPatientCaseInfo;     //病例
    private String patientInspectionInfo;      //检验检查信息
    private String patientInfo;                  //患者信息

    /**
     * Each getter returns the stored string unchanged.
     */
    public String getPatientDiagnosisInfo() {
        return patientDiagnosisInfo;
    }

    public void setPatientDiagnosisInfo(String patientDiagnosisInfo) {
        this.patientDiagnosisInfo = patientDiagnosisInfo;
    }

    public String getPatientTreatmentInfo() {
        return patientTreatmentInfo;
    }

    public void setPatientTreatmentInfo(String patientTreatmentInfo) {
        this.patientTreatmentInfo = patientTreatmentInfo;
    }

    public String getPatientPatientCaseInfo() {
        return patientPatientCaseInfo;
    }

    public void setPatientPatientCaseInfo(String patientPatientCaseInfo) {
        this.patientPatientCaseInfo = patientPatientCaseInfo;
    }

    public String getPatientInspectionInfo() {
        return patientInspectionInfo;
    }

    public void setPatientInspectionInfo(String patientInspectionInfo) {
        this.patientInspectionInfo = patientInspectionInfo;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public void setPatientInfo(String patientInfo) {
        this.patientInfo = patientInfo;
    }
}
