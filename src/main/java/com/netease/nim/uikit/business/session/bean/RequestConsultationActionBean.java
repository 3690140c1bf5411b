package com.netease.nim.uikit.business.session.bean;

/**
 * The patient's answer to a consultation request: the request's id and the new status
 * (PATIENT_CONTINUE, PATIENT_CANCEL).
 */
public class RequestConsultationActionBean {

    private String id;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
