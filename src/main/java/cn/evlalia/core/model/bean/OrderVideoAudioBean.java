/*
 * Carries a paid call order as a mutable bean. The outer fields describe the purchase, and the
 * nested OrderExtraDataBean, reached through extraData, holds the doctor and the booked slot. A
 * caller sets both levels before the order is used. No setter checks its argument, and the list
 * setter keeps the caller's reference instead of copying it.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * An order for a paid voice or video call with a doctor: the goods bought, how many, the payment
 * channel (WE_CHAT, ALIPAY), the device's IP, and the call's details in extraData.
 */
public class OrderVideoAudioBean {

    /**
     * goodsId is a list, so one order can name several goods, while count is a single number for
     * the whole order.
     */
    private List<String> goodsId;
    private String payChannel;
    private String deviceIp;
    /**
     * count is a primitive int, so it reads 0 if it is never set, unlike the boxed Long times,
     * which read null.
     */
    private int count;
    private OrderExtraDataBean extraData;

    public List<String> getGoodsId() {
        return goodsId;
    }

    /**
     * The list passed in is stored as the same reference, so later changes the caller makes to it
     * show up in this order.
     */
    public void setGoodsId(List<String> goodsId) {
        this.goodsId = goodsId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public OrderExtraDataBean getExtraData() {
        return extraData;
    }

    public void setExtraData(OrderExtraDataBean extraData) {
        this.extraData = extraData;
    }

    /**
     * The doctor called, the call's type (VOICE, VIDEO), and the slot booked: the day of the week,
     * morning or afternoon, start and end in milliseconds.
     */
    public static class OrderExtraDataBean {

        private String doctorId;
        private String doctorName;
        private String title;
        private String doctorOrgId;
        private String organizationName;
        /**
         * type is free text: any value is stored unchecked, and the class defines no constants for
         * it.
         */
        private String type;
        /**
         * weekType and ampmType are also plain text, with no values fixed by this class.
         */
        private String weekType;
        private String ampmType;
        /**
         * The slot times are boxed Longs, so an unset slot reads null, not 0, and unboxing it into
         * a long throws NullPointerException. For a half-hour slot, end minus start is 1 800 000
         * milliseconds.
         */
        private Long appointmentStartTime;
        private Long appointmentEndTime;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDoctorOrgId() {
            return doctorOrgId;
        }

        public void setDoctorOrgId(String doctorOrgId) {
            this.doctorOrgId = doctorOrgId;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public void setOrganizationName(String organizationName) {
            this.organizationName = organizationName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWeekType() {
            return weekType;
        }

        public void setWeekType(String weekType) {
            this.weekType = weekType;
        }

        public String getAmpmType() {
            return ampmType;
        }

        public void setAmpmType(String ampmType) {
            this.ampmType = ampmType;
        }

        public Long getAppointmentStartTime() {
            return appointmentStartTime;
        }

        /**
         * Neither time setter checks that the start comes before the end.
         */
        public void setAppointmentStartTime(Long appointmentStartTime) {
            this.appointmentStartTime = appointmentStartTime;
        }

        public Long getAppointmentEndTime() {
            return appointmentEndTime;
        }

        public void setAppointmentEndTime(Long appointmentEndTime) {
            this.appointmentEndTime = appointmentEndTime;
        }
    }
}
