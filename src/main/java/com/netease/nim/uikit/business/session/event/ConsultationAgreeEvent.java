package com.netease.nim.uikit.business.session.event;

/**
 * The patient agreed to the consultation message with this id.
 */
public class ConsultationAgreeEvent {
    private final String id;

    public ConsultationAgreeEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
