/*
 * Public fields for one reading: a float value, a long measuredAt and four strings.
 */
package cn.evlalia.core.model.bean;

public class SugarBean {
    public String status;
    public String unit;
    public float value;
    public long measuredAt;
    public String year;
    public String typeName;
}
