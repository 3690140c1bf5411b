/*
 * Read-only holder for one order row: it has getters but no setters or constructor arguments, so
 * every field keeps whatever the object was filled with.
 */
package cn.evlalia.core.model.bean;

/**
 * One order of the patient's order lists.
 */
public class UserOrderInfo {

    private String orderId;
    private String goodsName;
    private String orderStatus;
    /**
     * Kept as text, so the amount is never rounded or reformatted here.
     */
    private String total;
    private String createdAt;

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getTotal() {
        return total;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
