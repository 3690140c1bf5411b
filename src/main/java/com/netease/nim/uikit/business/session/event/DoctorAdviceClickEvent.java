package com.netease.nim.uikit.business.session.event;

/**
 * A doctor advice message was tapped: its consultation id and message type.
 */
public class DoctorAdviceClickEvent {
    private final String consultationId;
    private final String type;

    public DoctorAdviceClickEvent(String consultationId, String type) {
        this.consultationId = consultationId;
        this.type = type;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public String getType() {
        return type;
    }
}
