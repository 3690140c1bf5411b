package cn.evlalia.core.model.bean.success;

import java.util.List;

import cn.evlalia.core.model.bean.OrderAppointmentBean;

/**
 * One page of the patient's referral appointments (current or past).
 */
public class GetOrderAppointmentBean extends BaseResponseBean<GetOrderAppointmentBean.GetAppointmentInfoBean> {

    public static class GetAppointmentInfoBean {
        private List<OrderAppointmentBean> appointments;

        public List<OrderAppointmentBean> getAppointments() {
            return appointments;
        }
    }
}
