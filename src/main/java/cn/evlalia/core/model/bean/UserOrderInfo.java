package cn.evlalia.core.model.bean;

/**
 * One order of the patient's order lists.
 */
public class UserOrderInfo {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
