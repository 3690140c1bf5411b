package cn.evlalia.core.model.bean.success;

import com.google.gson.annotations.SerializedName;

/**
 * The patient's current audio or video appointment with a doctor: which page the app should show
 * for it (statusX), the doctor, the queue and what the call needs.
 */
public class SucOrderDoctorInfoBean extends BaseResponseBean<SucOrderDoctorInfoBean.DataBean> {

    /**
     * The appointment. statusX (JSON "status") is APPOINTMENT_PAGE, CALLBACK_PAGE_BUTTON_AVAILABLE,
     * CALLBACK_PAGE_BUTTON_UNAVAILABLE or CONFIRM_PAGE; type is AUDIO or VIDEO; accid is the
     * doctor's IM account; remainTime the call time left.
     */
    public static class DataBean {

        @SerializedName("status")
        private String statusX;
        private String type;
        private String orderId;
        private String appointId;
        private String remainTime;
        private String accid;
        private String doctorName;
        private String title;
        private String avatar;
        private String organizationName;
        private String departmentName;
        private int currentRankNumber;
        private int appointmentNumber;

        public String getStatusX() {
            return statusX;
        }

        public String getType() {
            return type;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getAppointId() {
            return appointId;
        }

        public String getRemainTime() {
            return remainTime;
        }

        public String getAccid() {
            return accid;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getOrganizationName() {
            return organizationName;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public int getCurrentRankNumber() {
            return currentRankNumber;
        }

        public int getAppointmentNumber() {
            return appointmentNumber;
        }
    }
}
