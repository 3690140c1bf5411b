/*
 * Reply wrapper whose data holds DoctorAppInfoListBean items. Its inner type reuses the name
 * GetDayAppointmentBean, but it is a separate type from the one in GetDayAppointmentInfoBean
 * because each is nested in its own outer class.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DoctorAppInfoListBean;

import java.util.List;

public class GetDoctorAppointmentInfoBean extends BaseResponseBean<GetDoctorAppointmentInfoBean.GetDayAppointmentBean>{
    public class GetDayAppointmentBean{
        private List<DoctorAppInfoListBean> appInfoList;

        public List<DoctorAppInfoListBean> getAppInfoList() {
            return appInfoList;
        }

        public void setAppInfoList(List<DoctorAppInfoListBean> appInfoList) {
            this.appInfoList = appInfoList;
        }
    }
}
