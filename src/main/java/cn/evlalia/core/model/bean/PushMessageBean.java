package cn.evlalia.core.model.bean;

/**
 * A LeanCloud push message: the notification title and text (alert) and the app's extra data.
 */
public class PushMessageBean {
    private String title;
    private String alert;
    private PushExtraBean extra;

    public String getTitle() {
        return title;
    }

    public String getAlert() {
        return alert;
    }

    public PushExtraBean getExtra() {
        return extra;
    }
}
