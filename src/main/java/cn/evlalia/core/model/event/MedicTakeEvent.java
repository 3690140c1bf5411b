package cn.evlalia.core.model.event;

/**
 * A dose of a reminder was answered (taken on video, ...): the answered meal and the kind of
 * answer (0 taken).
 */
public class MedicTakeEvent {
    public Object payload;
    public int type;
}
