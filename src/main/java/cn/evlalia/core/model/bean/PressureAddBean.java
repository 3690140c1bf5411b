package cn.evlalia.core.model.bean;

/**
 * A blood pressure reading: systolic (high) and diastolic (low) in mmHg, measured at
 * (milliseconds). Sent when a reading is added and listed in the pressure history.
 */
public class PressureAddBean {

    private int high;
    private int low;
    private long measuredAt;

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public long getMeasuredAt() {
        return measuredAt;
    }

    public void setMeasuredAt(long measuredAt) {
        this.measuredAt = measuredAt;
    }
}
