package cn.evlalia.core.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat pay order as the server prepares it: the fields WeChat's pay request takes (app id,
 * merchant id, prepay id, package, nonce, time stamp, signature).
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
}
