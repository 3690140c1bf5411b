package com.netease.nim.uikit.business.session.event;

/**
 * The patient refused the consultation message with this id; uuid is the IM message's.
 */
public class ConsultationRefusedEvent {
    private final String id;
    private final String uuid;

    public ConsultationRefusedEvent(String id, String uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }
}
