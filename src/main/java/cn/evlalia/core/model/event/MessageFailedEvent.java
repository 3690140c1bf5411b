package cn.evlalia.core.model.event;

import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;

/**
 * The user asked to send a failed consultation message again; tag names the list it is in.
 */
public class MessageFailedEvent {
    public PatientMessageDetailBean message;
    public String tag;

    public MessageFailedEvent(PatientMessageDetailBean message, String tag) {
        this.message = message;
        this.tag = tag;
    }
}
