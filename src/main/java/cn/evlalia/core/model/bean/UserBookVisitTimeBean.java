package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The patient's part of a hospital visit booking, sent as the order's extraData: who visits
 * (patientType, name, idNo, tel, telBack), medical insurance type, a self description, the
 * half days asked for and a note.
 */
public class UserBookVisitTimeBean {

    private String patientType;
    private String name;
    private String idNo;
    private String tel;
    private List<String> telBack;
    private String medicareType;
    private String selfIntroduction;
    private List<ExpectDateBean> expectDate;
    private String note;

    public void setPatientType(String patientType) {
        this.patientType = patientType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTelBack(List<String> telBack) {
        this.telBack = telBack;
    }

    public void setMedicareType(String medicareType) {
        this.medicareType = medicareType;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public void setExpectDate(List<ExpectDateBean> expectDate) {
        this.expectDate = expectDate;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * A half day asked for: date as yyyy-MM-dd, ampm AM or PM. Parcelable, as the time picker
     * hands a list of them back in its result Intent.
     */
    public static class ExpectDateBean implements Parcelable {

        private String date;
        private String ampm;

        public ExpectDateBean() {
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAmpm() {
            return ampm;
        }

        public void setAmpm(String ampm) {
            this.ampm = ampm;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
            dest.writeString(this.ampm);
        }

        protected ExpectDateBean(Parcel in) {
            this.date = in.readString();
            this.ampm = in.readString();
        }

        public static final Parcelable.Creator<ExpectDateBean> CREATOR = new Parcelable.Creator<ExpectDateBean>() {
            @Override
            public ExpectDateBean createFromParcel(Parcel source) {
                return new ExpectDateBean(source);
            }

            @Override
            public ExpectDateBean[] newArray(int size) {
                return new ExpectDateBean[size];
            }
        };
    }
}
