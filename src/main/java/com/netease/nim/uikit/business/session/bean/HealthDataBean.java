package com.netease.nim.uikit.business.session.bean;

/**
 * A health reading the doctor asks about in the chat: blood pressure (high, low, heart rate) or
 * blood sugar (value and the meal time it was taken at, e.g. GLU_BEFORE_BREAKFAST).
 */
public class HealthDataBean {

    private long measuredAt;
    private String high;
    private String low;
    private String heartRate;
    private String value;
    private String type;

    public long getMeasuredAt() {
        return measuredAt;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
