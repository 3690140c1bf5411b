package com.netease.nim.uikit.business.session.event;

/**
 * The consultation message with this id waits for payment.
 */
public class ConsultationWaitingPayEvent {
    private final String id;

    public ConsultationWaitingPayEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
