package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DoctorInfoBean;

import java.util.List;

/**
 * A page of doctors (a doctor team, or the doctors to choose from).
 */
public class SucGetDoctorListBean extends BaseResponseBean<SucGetDoctorListBean.DoctorListInfoBean> {

    /**
     * The doctors of the page.
     */
    public static class DoctorListInfoBean {

        private List<DoctorInfoBean> doctor;

        public List<DoctorInfoBean> getDoctor() {
            return doctor;
        }
    }
}
