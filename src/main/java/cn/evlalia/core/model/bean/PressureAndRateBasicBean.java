/*
 * Uses boxed Integer and Long so a missing value stays null, unlike the primitive fields of
 * PressureAndRateAddBean. Unboxing a null field throws NullPointerException.
 */
package cn.evlalia.core.model.bean;

/**
 * 血压心率基础bean
 */
public class PressureAndRateBasicBean {
    public Integer high;
    public Integer low;
    public Integer heartRate;
    public Long measuredAt;
    public String year;
    public String heartRateStatus;
    public String bpStatus;
    public Integer referenceHeartRateMax;
    public Integer referenceHeartRateMin;
    public Integer referenceBpMax;
    public Integer referenceBpMin;
}
