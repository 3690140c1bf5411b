// Stand-in for the NetEase AV-chat kit's ExtMessageBean (com.netease.nim.avchatkit.bean), which is not
// served at a version with the called API: the app's data that travels with a call (the paid
// call's remaining time and appointment id), sent as JSON in the call's extendMessage.
package com.netease.nim.avchatkit.bean;

public class ExtMessageBean {

    private String remainTime;
    private String appointmentId;
    private String avatar;

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
