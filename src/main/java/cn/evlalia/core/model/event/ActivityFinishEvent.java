package cn.evlalia.core.model.event;

/**
 * A notice or chat screen is closing: where it was left from (0 the title bar's back button), the
 * result it closes with and its kind (1 the doctor's advice list).
 */
public class ActivityFinishEvent {
    public int where;
    public int resultCode;
    public int type;
}
