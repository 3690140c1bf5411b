/*
 * Carries one dated entry of a doctor's weekly appointment info: a date string, a weekday string
 * and a list of DailyInfoBean half-day records. Each record holds the ampm type, an in-work flag,
 * begin and end times and a full status, all kept as strings. Both classes implement Parcelable.
 * In each class, writeToParcel writes the fields in a fixed order, the protected Parcel
 * constructor reads them back in that same order, and CREATOR calls that constructor. The outer
 * list goes through writeTypedList, which calls each DailyInfoBean's writeToParcel.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 医生一周的所有预约信息
 */
public class DoctorAppInfoListBean implements Parcelable {


    /**
     * date : 2018-11-02
     * week : 周五
     * dailyInfo : [{"ampmType":"AM","inwork":"false","begintime":"",
     * "endtime":"","fullStatus":"true"},{"ampmType":"PM",
     * "inwork":"false","begintime":"","endtime":"","fullStatus":"false"}]
     */

    private String date;
    private String week;
    private List<DailyInfoBean> dailyInfo;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<DailyInfoBean> getDailyInfo() {
        return dailyInfo;
    }

    public void setDailyInfo(List<DailyInfoBean> dailyInfo) {
        this.dailyInfo = dailyInfo;
    }

    public static class DailyInfoBean implements Parcelable {
        /**
         * ampmType : AM
         * inwork : false
         * begintime :
         * endtime :
         * fullStatus : true
         */

        private String ampmType;
        /**
         * Flags stay strings such as true or false, as in the sample above, so callers compare
         * text rather than read a boolean.
         */
        private String inwork;
        private String begintime;
        private String endtime;
        private String fullStatus;

        public String getAmpmType() {
            return ampmType;
        }

        public void setAmpmType(String ampmType) {
            this.ampmType = ampmType;
        }

        public String getInwork() {
            return inwork;
        }

        public void setInwork(String inwork) {
            this.inwork = inwork;
        }

        public String getBegintime() {
            return begintime;
        }

        public void setBegintime(String begintime) {
            this.begintime = begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getFullStatus() {
            return fullStatus;
        }

        public void setFullStatus(String fullStatus) {
            this.fullStatus = fullStatus;
        }

        @Override
        public int describeContents() {
            // Returning 0 means no file descriptors are among the written values.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These five writes must stay in the same order as the reads in the Parcel
            // constructor; swapping two would silently put one field's value into another.
            dest.writeString(this.ampmType);
            dest.writeString(this.inwork);
            dest.writeString(this.begintime);
            dest.writeString(this.endtime);
            dest.writeString(this.fullStatus);
        }

        public DailyInfoBean() {
        }

        protected DailyInfoBean(Parcel in) {
            this.ampmType = in.readString();
            this.inwork = in.readString();
            this.begintime = in.readString();
            this.endtime = in.readString();
            this.fullStatus = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild DailyInfoBean objects,
         * including when createTypedArrayList reads the outer list.
         */
        public static final Parcelable.Creator<DailyInfoBean> CREATOR = new Parcelable.Creator<DailyInfoBean>() {
            @Override
            public DailyInfoBean createFromParcel(Parcel source) {
                return new DailyInfoBean(source);
            }

            @Override
            public DailyInfoBean[] newArray(int size) {
                return new DailyInfoBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.week);
        // writeTypedList records the list length first and writes -1 for a null list. In that case
        // createTypedArrayList in the constructor returns null; otherwise it returns a list of the
        // same size.
        dest.writeTypedList(this.dailyInfo);
    }

    public DoctorAppInfoListBean() {
    }

    /**
     * Reads date, week and the list in the order writeToParcel wrote them, so a new field needs
     * matching write and read lines in both places.
     */
    protected DoctorAppInfoListBean(Parcel in) {
        this.date = in.readString();
        this.week = in.readString();
        this.dailyInfo = in.createTypedArrayList(DailyInfoBean.CREATOR);
    }

    public static final Parcelable.Creator<DoctorAppInfoListBean> CREATOR = new Parcelable.Creator<DoctorAppInfoListBean>() {
        @Override
        public DoctorAppInfoListBean createFromParcel(Parcel source) {
            return new DoctorAppInfoListBean(source);
        }

        @Override
        public DoctorAppInfoListBean[] newArray(int size) {
            return new DoctorAppInfoListBean[size];
        }
    };
}
