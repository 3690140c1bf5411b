package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.MedicBoxResponseBean;

/**
 * A message from the pillbox: its type (NOTIFY_CELL_STATE, NOTIFY_LOW_BATTERY, V3_CONFIRM_RECORD, ...),
 * whether it was read successfully, the parsed response and, for a record to confirm, its text.
 */
public class MedicBoxEvent {
    private final boolean success;
    private final String type;
    private final MedicBoxResponseBean response;
    private final String record;

    public MedicBoxEvent(boolean success, String type, MedicBoxResponseBean response) {
        this(success, type, response, null);
    }

    public MedicBoxEvent(boolean success, String type, MedicBoxResponseBean response, String record) {
        this.success = success;
        this.type = type;
        this.response = response;
        this.record = record;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getType() {
        return type;
    }

    public MedicBoxResponseBean getResponse() {
        return response;
    }

    public String getRecord() {
        return record;
    }
}
