package cn.evlalia.core.model.event;

/**
 * Progress of a packet being sent to the box: bytes taken so far and the packet's length.
 */
public class VoiceSendProgressEvent {
    private final int current;
    private final int total;

    public VoiceSendProgressEvent(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
