/*
 * Response type whose payload, GetGoodsDetailBean, holds an ArrayList of BindDoctorBean entries,
 * null until set; its shape matches the nested type in SucDoctorGoodsDetailBean, but the two are
 * separate classes.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.BindDoctorBean;

import java.util.ArrayList;

public class SucBindingDoctorBean extends BaseResponseBean<SucBindingDoctorBean.GetGoodsDetailBean> {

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
