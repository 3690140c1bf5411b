package cn.evlalia.core.model.event;

/**
 * A push message passed to the home screens: type is the push type, content its payload.
 */
public class RefreshEvent2 {
    public int type;
    public String content;
}
