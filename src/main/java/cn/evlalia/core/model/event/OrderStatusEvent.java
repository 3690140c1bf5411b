package cn.evlalia.core.model.event;

/**
 * Result of an order, payment or doctor bind. type/status name the kind of goods or step
 * (6 consultation service, 2 doctor bound, ...), payType the payment it answers (ApiUrls.payType).
 */
public class OrderStatusEvent {
    public boolean success;
    public boolean paid;
    public boolean refresh;
    public boolean bound;
    public boolean toConsultation;
    public boolean patientAgreed;
    public int type;
    public int status;
    public int payType;
    public String goodsType;
    public String organizationName;
}
