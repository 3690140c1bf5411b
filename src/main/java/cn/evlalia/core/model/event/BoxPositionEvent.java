package cn.evlalia.core.model.event;

/**
 * The box cell the user picked (0: none, the medicine stays out of the box).
 */
public class BoxPositionEvent {
    public final int position;

    public BoxPositionEvent(int position) {
        this.position = position;
    }
}
