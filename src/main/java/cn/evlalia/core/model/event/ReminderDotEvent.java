package cn.evlalia.core.model.event;

/**
 * Shows or hides the dot on the reminder tab (a dose is due).
 */
public class ReminderDotEvent {
    public boolean showDot;

    public ReminderDotEvent(boolean showDot) {
        this.showDot = showDot;
    }
}
