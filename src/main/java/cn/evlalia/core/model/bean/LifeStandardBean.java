package cn.evlalia.core.model.bean;

/**
 * 指标参考标准
 */
public class LifeStandardBean {

    /**
     * name : 肾脏科 正常成人血红蛋白的正常参考值
     * realValue : 血红蛋白：男性88g/L，女性98g/L
     * type : static
     * unit : 参考值g/L
     * referenceValue : 120-160，110-150
     * status : low
     */

    public String name;
    /**
     * All values are kept as text; ranges such as referenceValue are never parsed here.
     */
    public String realValue;
    public String type;
    public String unit;
    public String referenceValue;
    public String status;
}
