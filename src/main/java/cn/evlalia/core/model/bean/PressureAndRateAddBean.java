/*
 * Public int fields high, low and heartRate plus a long measuredAt; unset values are 0, never
 * null.
 */
package cn.evlalia.core.model.bean;

public class PressureAndRateAddBean {
    public int high;
    public int low;
    public int heartRate;
    public long measuredAt;
}
