package cn.evlalia.core.model.event;

/**
 * Asks the order list to pay one order: the amount to pay and the order's id.
 */
public class PayEvent {

    private final String payAmount;
    private final String orderId;

    public PayEvent(String payAmount, String orderId) {
        this.payAmount = payAmount;
        this.orderId = orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getOrderId() {
        return orderId;
    }
}
