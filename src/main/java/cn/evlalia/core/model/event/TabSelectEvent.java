package cn.evlalia.core.model.event;

/**
 * A medicine category tab was tapped: its index and its width in pixels.
 */
public class TabSelectEvent {
    public final int position;
    public final int tabWidth;

    public TabSelectEvent(int position, int tabWidth) {
        this.position = position;
        this.tabWidth = tabWidth;
    }
}
