package cn.evlalia.core.model.event;

import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;

/**
 * The server took (or refused) a message the patient sent in the assistant chat.
 */
public class MessageSendEvent {
    private final boolean success;
    private final PatientMessageDetailBean message;

    public MessageSendEvent(boolean success, PatientMessageDetailBean message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public PatientMessageDetailBean getMessage() {
        return message;
    }
}
