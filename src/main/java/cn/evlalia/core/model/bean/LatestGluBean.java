package cn.evlalia.core.model.bean;

/**
 * The latest blood sugar reading: when (milliseconds), which period of the day (type, typeName),
 * the value, the reference range and the status the server gave it.
 */
public class LatestGluBean {

    public long measuredAt;
    public String type;
    public String typeName;
    public Float value;
    public Float min;
    public Float max;
    public String status;
}
