package cn.evlalia.core.model.bean;

/**
 * The data of a push message: its text (or, for some push types, an id) and when it was created
 * (milliseconds).
 */
public class PushDataBean {

    private String content;
    private long createdAt;

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
