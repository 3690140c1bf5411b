package cn.evlalia.core.model.event;

/**
 * The pillbox reported its state over Bluetooth: whether it is online, and the action it
 * reported (ApiUrls.queryPower, ApiUrls.SHAKE_ACTION, ...).
 */
public class BoxStateEvent {
    private final boolean online;
    private final int type;

    public BoxStateEvent(boolean online, int type) {
        this.online = online;
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public int getType() {
        return type;
    }
}
