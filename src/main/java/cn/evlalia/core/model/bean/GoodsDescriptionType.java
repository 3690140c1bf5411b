package cn.evlalia.core.model.bean;

/**
 * 产品类型，例如 vip 服务，还是音频，视频，问诊等
 */
public enum GoodsDescriptionType {
    /**
     * Reordering or inserting constants changes the ordinal() of every constant after them.
     */
    VIP_YEAR, //年会员
    VIP_HALF_YEAR, //半年会员
    VIP_QUARTER,//季度会员
    VIP_MONTH,//月会员
    CONSULTATION_12,//12 小时问诊
    CONSULTATION_24,//24 小时问诊
    VIDEO,//视频
    AUDIO//语音
}
