/*
 * Holds a doctor's id, organization id, name and title as strings and carries them across Parcel
 * boundaries. writeToParcel and the Parcel constructor must keep the same field order: id,
 * organizationId, name, title. No setters exist, so the values come in through the Parcel
 * constructor, and the no-argument constructor leaves them null.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A doctor who takes hospital visit bookings, with the organization he works for. Parcelable, as
 * the booking screens pass it (and lists of it) in Intents.
 */
public class DoctorDetailBean implements Parcelable {

    private String id;
    private String organizationId;
    private String name;
    private String title;

    public DoctorDetailBean() {
    }

    public String getId() {
        return id;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads, so a new field must be added at
        // the same place in both.
        dest.writeString(this.id);
        dest.writeString(this.organizationId);
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    /**
     * Reads back in write order; one missing or extra read would shift every later string into the
     * wrong field.
     */
    protected DoctorDetailBean(Parcel in) {
        this.id = in.readString();
        this.organizationId = in.readString();
        this.name = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<DoctorDetailBean> CREATOR = new Parcelable.Creator<DoctorDetailBean>() {
        @Override
        public DoctorDetailBean createFromParcel(Parcel source) {
            return new DoctorDetailBean(source);
        }

        @Override
        public DoctorDetailBean[] newArray(int size) {
            return new DoctorDetailBean[size];
        }
    };
}
