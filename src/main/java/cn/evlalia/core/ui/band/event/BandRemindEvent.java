package cn.evlalia.core.ui.band.event;

/**
 * The band reported which message reminders are on: 1 call, 2 SMS, 4 QQ, 8 WeChat.
 */
public class BandRemindEvent {

    private final int remindFlags;

    public BandRemindEvent(int remindFlags) {
        this.remindFlags = remindFlags;
    }

    public int getRemindFlags() {
        return remindFlags;
    }
}
