/*
 * Reply wrapper whose data holds DayApppointmentInfoBean entries. The inner class is non-static,
 * so it needs an enclosing GetDayAppointmentInfoBean; the getter returns the stored list, or null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DayApppointmentInfoBean;

import java.util.List;

public class GetDayAppointmentInfoBean extends BaseResponseBean<GetDayAppointmentInfoBean.GetDayAppointmentBean>{
    public class GetDayAppointmentBean{
        private List<DayApppointmentInfoBean> dayAppointmentInfos;

        public List<DayApppointmentInfoBean> getDayAppointmentInfos() {
            return dayAppointmentInfos;
        }

        public void setDayAppointmentInfos(List<DayApppointmentInfoBean> dayAppointmentInfos) {
            this.dayAppointmentInfos = dayAppointmentInfos;
        }
    }
}
