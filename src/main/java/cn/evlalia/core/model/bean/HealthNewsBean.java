/*
 * Holds one article's title, digest, update time, thumbnail address and link, all read through
 * getters with nothing derived.
 */
package cn.evlalia.core.model.bean;

/**
 * One health news article of the home list; updateTime in milliseconds.
 */
public class HealthNewsBean {

    private String title;
    private String digest;
    /**
     * A long rather than an int, as millisecond times exceed the int range.
     */
    private long updateTime;
    private String imageThumbUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public String getUrl() {
        return url;
    }
}
