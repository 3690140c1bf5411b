package cn.evlalia.core.model.event;

/**
 * A cell's lid reported by the box: the cell (position) and its state, 1 open or 0 closed.
 */
public class BoxStatusEvent {
    public final int position;
    public final int state;

    public BoxStatusEvent(int position, int state) {
        this.position = position;
        this.state = state;
    }
}
