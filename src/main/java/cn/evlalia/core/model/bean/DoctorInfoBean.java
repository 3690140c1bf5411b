/*
 * Holds eight strings about a doctor (id, name, avatar, title, department, hospital, organization
 * id, price) with getters only. writeToParcel writes them and the Parcel constructor reads them
 * back in the same sequence, so the two must change together. The no-argument constructor leaves
 * every field null.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 医生信息: a doctor as the doctor list, scan and chat answers give it. Parcelable, as the screens
 * pass it in Intents.
 */
public class DoctorInfoBean implements Parcelable {

    private String id;
    private String name;
    private String avatar;
    private String title;
    private String departmentName;
    private String hospitalName;
    private String orgId;
    /**
     * Consultation price as text; blank or "0" means free.
     */
    private String price;

    public DoctorInfoBean() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * Returns the raw text as stored; turning it into an amount or deciding whether it is free is
     * left to the caller.
     */
    public String getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.title);
        dest.writeString(this.departmentName);
        dest.writeString(this.hospitalName);
        dest.writeString(this.orgId);
        dest.writeString(this.price);
    }

    /**
     * Reads id, name, avatar, title, departmentName, hospitalName, orgId, price in turn; reading
     * one string too few or too many would shift each later field into the wrong place.
     */
    protected DoctorInfoBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.title = in.readString();
        this.departmentName = in.readString();
        this.hospitalName = in.readString();
        this.orgId = in.readString();
        this.price = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this field, which must be public, static
     * and named CREATOR; newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<DoctorInfoBean> CREATOR = new Parcelable.Creator<DoctorInfoBean>() {
        @Override
        public DoctorInfoBean createFromParcel(Parcel source) {
            return new DoctorInfoBean(source);
        }

        @Override
        public DoctorInfoBean[] newArray(int size) {
            return new DoctorInfoBean[size];
        }
    };
}
