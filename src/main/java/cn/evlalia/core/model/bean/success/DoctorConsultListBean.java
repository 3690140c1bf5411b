/*
 * Reply wrapper whose data holds the doctor list as DoctorInfoBean items. getDoctors returns the
 * stored list itself, or null when none was set.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DoctorInfoBean;

import java.util.List;

public class DoctorConsultListBean extends BaseResponseBean<DoctorConsultListBean.DoctorListBean>{
    public class DoctorListBean{
        private List<DoctorInfoBean> doctors;

        public List<DoctorInfoBean> getDoctors() {
            return doctors;
        }

        public void setDoctors(List<DoctorInfoBean> doctors) {
            this.doctors = doctors;
        }
    }
}
