/*
 * Describes one doctor's day in three nested levels. The day carries its weekday text, an inWork
 * flag and a list of AmpmAppointmentsBean. Each of those pairs an ampm label with one
 * AppointmentApiInfoBean that holds its own inWork flag and begin and end times. Everything goes
 * through plain accessors, and the times stay as strings that nothing here parses.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 某个医生某一天的上午下午预约信息
 */
public class DayApppointmentInfoBean {
    private String dayOfWeek;
    /**
     * Separate from the per-slot inWork in AppointmentApiInfoBean; no code here keeps the two in
     * step.
     */
    private boolean inWork;
    private List<AmpmAppointmentsBean> ampmAppointments;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public boolean isInWork() {
        return inWork;
    }

    public void setInWork(boolean inWork) {
        this.inWork = inWork;
    }

    public List<AmpmAppointmentsBean> getAmpmAppointments() {
        return ampmAppointments;
    }

    public void setAmpmAppointments(List<AmpmAppointmentsBean> ampmAppointments) {
        this.ampmAppointments = ampmAppointments;
    }

    public static class AmpmAppointmentsBean {
        /**
         * Free-form string; nothing here restricts it to a fixed set of values.
         */
        private String ampm;
        private AppointmentApiInfoBean appointmentApiInfo;

        public String getAmpm() {
            return ampm;
        }

        public void setAmpm(String ampm) {
            this.ampm = ampm;
        }

        public AppointmentApiInfoBean getAppointmentApiInfo() {
            return appointmentApiInfo;
        }

        public void setAppointmentApiInfo(AppointmentApiInfoBean appointmentApiInfo) {
            this.appointmentApiInfo = appointmentApiInfo;
        }

        public static class AppointmentApiInfoBean {
            /**
             * 此开始结束时间的是否正在出诊
             */
            private boolean inWork;
            /**
             * Both times start null and are not validated, so a begin time later than the end time
             * passes through unchanged.
             */
            private String beginTime;
            private String endTime;

            public boolean isInWork() {
                return inWork;
            }

            public void setInWork(boolean inWork) {
                this.inWork = inWork;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }
    }
}
