/*
 * Reply wrapper whose data holds DoctorDetailBean items. The field is typed ArrayList, so the
 * setter takes only ArrayList instances; the getter returns null until a list is set.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DoctorDetailBean;

import java.util.ArrayList;

public class GetDoctorDetailBean extends BaseResponseBean<GetDoctorDetailBean.GetDoctorInfoBean>{

    public class GetDoctorInfoBean{
        private ArrayList<DoctorDetailBean> doctorList;

        public ArrayList<DoctorDetailBean> getDoctorList() {
            return doctorList;
        }

        public void setDoctorList(ArrayList<DoctorDetailBean> doctorList) {
            this.doctorList = doctorList;
        }
    }

}
