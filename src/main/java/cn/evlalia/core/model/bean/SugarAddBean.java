package cn.evlalia.core.model.bean;

/**
 * A blood sugar reading sent when one is added: the value (mmol/L), the period of the day (type,
 * e.g. GLU_BEFORE_BREAKFAST) and when it was measured (milliseconds).
 */
public class SugarAddBean {

    private float value;
    private String type;
    private long measuredAt;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }
}
