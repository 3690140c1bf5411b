package cn.evlalia.core.model.event;

/**
 * Tells the relatives list that the relative at position was edited.
 */
public class RelativeChangedEvent {
    public final int position;

    public RelativeChangedEvent(int position) {
        this.position = position;
    }
}
