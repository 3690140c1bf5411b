/*
 * Holds a pay record's category, an expiry-type string and an expiry timestamp, with plain
 * accessors and no logic.
 */
package cn.evlalia.core.model.bean;

public class UserPayInfoBean {

    private String category;
    private String expireTimeType;
    /**
     * This is a boxed Long, so it can be null when the value was never set. Assigning it to a
     * primitive long without a null check would throw a NullPointerException.
     */
    private Long expireTimestamp;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExpireTimeType() {
        return expireTimeType;
    }

    public void setExpireTimeType(String expireTimeType) {
        this.expireTimeType = expireTimeType;
    }

    public Long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(Long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }
}
