package cn.evlalia.core.model.event;

/**
 * Result of a confirm dialog or of a box/cloud operation started from one: type names the tip or
 * sync kind, action the box action, confirmed and success the outcome.
 */
public class DialogEvent {
    public int type;
    public int action;
    public boolean confirmed;
    public boolean success;
}
