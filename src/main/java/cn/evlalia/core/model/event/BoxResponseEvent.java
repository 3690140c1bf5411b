package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.MedicBoxResponseBean;

/**
 * A message a box on the mobile network sent back through the server (NOTIFY_CELL_STATE, ...).
 */
public class BoxResponseEvent {
    private final boolean success;
    private final MedicBoxResponseBean response;

    public BoxResponseEvent(boolean success, MedicBoxResponseBean response) {
        this.success = success;
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    public MedicBoxResponseBean getResponse() {
        return response;
    }
}
