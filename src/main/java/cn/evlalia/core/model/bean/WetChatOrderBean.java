package cn.evlalia.core.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat pay order as the server prepares it: the fields WeChat's pay request takes (app id,
 * merchant id, prepay id, package, nonce, time stamp, signature) and the app's order number.
 */
public class WetChatOrderBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * "package" is a Java keyword, so the JSON key is bound by the annotation.
     */
    @SerializedName("package")
    private String packageValue;
    private String noncestr;
    private String timestamp;
    private String sign;
    /** The app's order number, which the pay result is queried with. */
    private String orderNo;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
