package cn.evlalia.core.model.event;

/**
 * Shows (true) or hides (false) the red dot of the medicine tab on the home screen.
 */
public class TabDotEvent {
    public boolean medicActivity;

    public TabDotEvent(boolean medicActivity) {
        this.medicActivity = medicActivity;
    }
}
