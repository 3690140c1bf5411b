/*
 * Groups one consultation order detail with a list of doctor goods. The list is handed out and
 * stored by reference, so changes a caller makes to it are seen by every holder of this bean.
 */
package cn.evlalia.core.model.bean;

import java.util.ArrayList;

public class UserPrePayConsultationBean {

    private ConsultationOrderInfoBean orderDetail;
    private ArrayList<BindDoctorBean> doctorGoods;

    public ConsultationOrderInfoBean getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(ConsultationOrderInfoBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    public ArrayList<BindDoctorBean> getDoctorGoods() {
        return doctorGoods;
    }

    public void setDoctorGoods(ArrayList<BindDoctorBean> doctorGoods) {
        this.doctorGoods = doctorGoods;
    }
}
