/*
 * Response type whose payload holds an ArrayList of BindDoctorBean entries, null until set; the
 * nested type matches SucBindingDoctorBean's in shape, yet the two are distinct classes and cannot
 * be assigned to each other.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.BindDoctorBean;

import java.util.ArrayList;

public class SucDoctorGoodsDetailBean extends BaseResponseBean<SucDoctorGoodsDetailBean.GetGoodsDetailBean> {

    public class GetGoodsDetailBean{

        private ArrayList<BindDoctorBean> doctorGoodsResponses;


        public ArrayList<BindDoctorBean> getDoctorGoodsResponses() {
            return doctorGoodsResponses;
        }

        public void setDoctorGoodsResponses(ArrayList<BindDoctorBean> doctorGoodsResponses) {
            this.doctorGoodsResponses = doctorGoodsResponses;
        }
    }
}
