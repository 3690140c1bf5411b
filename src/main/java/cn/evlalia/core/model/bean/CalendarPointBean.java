package cn.evlalia.core.model.bean;

/**
 * A day the calendar marks as having band data, read from the JSON of the day's stored record.
 */
public class CalendarPointBean {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
