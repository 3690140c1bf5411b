package cn.evlalia.core.model.bean.success;

import java.util.List;

/**
 * The days a home visit can be booked on; the booking screen splits each into AM and PM slots.
 */
public class SucGetUserVisitDateBean extends BaseResponseBean<SucGetUserVisitDateBean.DataBean> {

    public static class DataBean {
        public List<UserHopeVisitTimeBean> dates;
    }

    /**
     * A day ("yyyy年MM月dd日" as the server sends it), its week day, and on the app's side the
     * half-day and whether the user picked it.
     */
    public static class UserHopeVisitTimeBean {
        private String date;
        private String dayOfWeek;
        private String ampm;
        private transient boolean selected;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDayOfWeek() {
            return dayOfWeek;
        }

        public void setDayOfWeek(String dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }

        public String getAmpm() {
            return ampm;
        }

        public void setAmpm(String ampm) {
            this.ampm = ampm;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
