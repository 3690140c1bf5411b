package cn.evlalia.core.model.bean;

/**
 * One inspection reading of the blood fat and uric acid histories, in the shape of
 * HealthIndexDetailBean: what was measured (typeName), value and unit, the normal range, the status
 * the server gave it and when (milliseconds). haveTitle and titleHeader are set on the phone: the
 * history lists put a day header before the first reading of each day.
 */
public class UricAcidDetailBean {

    private String typeName;
    private float value;
    private String unit;
    private float min;
    private float max;
    private String status;
    private long measuredAt;
    private boolean isHaveTitle;
    private boolean isTitleHeader;

    public String getTypeName() {
        return typeName;
    }

    public float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public String getStatus() {
        return status;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }

    public boolean isHaveTitle() {
        return isHaveTitle;
    }

    public void setHaveTitle(boolean haveTitle) {
        isHaveTitle = haveTitle;
    }

    public boolean isTitleHeader() {
        return isTitleHeader;
    }

    public void setTitleHeader(boolean titleHeader) {
        isTitleHeader = titleHeader;
    }
}
