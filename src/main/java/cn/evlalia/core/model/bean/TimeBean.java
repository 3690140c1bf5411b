package cn.evlalia.core.model.bean;

/**
 * A point on a health chart's time axis: the time in milliseconds, and, where the chart labels a
 * year, a time in that year (milliseconds; null where no year label goes).
 */
public class TimeBean {

    private Long year;
    private long time;

    public Long getYear() {
        return year;
    }

    public long getTime() {
        return time;
    }
}
