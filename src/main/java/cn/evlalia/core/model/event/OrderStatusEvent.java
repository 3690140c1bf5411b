package cn.evlalia.core.model.event;

/**
 * Result of an order, payment or doctor bind. type/code/status name the kind of goods or step
 * (6 consultation service, 2 doctor bound, ...), payType the payment channel used.
 */
public class OrderStatusEvent {
    public boolean success;
    public boolean paid;
    public boolean refresh;
    public boolean bound;
    public boolean media;
    public boolean toConsultation;
    public boolean patientAgreed;
    public int type;
    public int code;
    public int status;
    public int payType;
    public String goodsType;
    public String organizationName;
}
