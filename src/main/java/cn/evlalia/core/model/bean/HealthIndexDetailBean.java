package cn.evlalia.core.model.bean;

/**
 * 健康指标详情
 */
public class HealthIndexDetailBean {

    /**
     * max : 60.0
     * min : 30.0
     * unit : %
     * typeName : 体脂
     * value : 50.0
     * measuredAt : 10000001
     */

    /**
     *  正常最大
     */
    public float max;
    /**
     * 正常最小
     */
    public float min;
    /**
     * 测量值单位
     */
    public String unit;
    /**
     * 指标名字
     */
    public String typeName;
    /**
     * 具体值
     */
    public float value;
    /**
     * 上次测量时间
     */
    public long measuredAt;
    /**
     * 是否在范围内 偏高 偏低
     */
    public String status;

}
