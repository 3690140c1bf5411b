/*
 * Carries the order's goods detail as read-only values. Only getters are shown, so the fields get
 * their values some other way.
 */
package cn.evlalia.core.model.bean;

/**
 * The goods detail of a video or voice consultation order (goods category MEDIA_SERVICE).
 */
public class AudioVideoOrderDetailBean {

    private String goodsDetailType;
    private String goodsName;
    /**
     * A primitive int, so a count that is absent reads 0.
     */
    private int count;
    private String total;
    private String doctorName;
    private String organizationName;
    private String title;
    /**
     * The times are boxed Longs, so a missing time reads null, and unboxing it to long would
     * throw.
     */
    private Long appointmentStartTime;
    private Long appointmentEndTime;
    private String weekType;

    public String getGoodsDetailType() {
        return goodsDetailType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getCount() {
        return count;
    }

    public String getTotal() {
        return total;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getTitle() {
        return title;
    }

    public Long getAppointmentStartTime() {
        return appointmentStartTime;
    }

    public Long getAppointmentEndTime() {
        return appointmentEndTime;
    }

    public String getWeekType() {
        return weekType;
    }
}
