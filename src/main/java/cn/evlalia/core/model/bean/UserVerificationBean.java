/*
 * Carries the result of a phone-number check and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor write and read status, then name, in the
 * same order, and CREATOR rebuilds each instance through that constructor.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether a phone number already has an account: status NORMAL (registered, name is the
 * account's) or USER_NOT_FOUND.
 */
public class UserVerificationBean implements Parcelable {

    private String status;
    private String name;

    public UserVerificationBean() {
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; swapping them would put the
        // name into status on the receiving side.
        dest.writeString(this.status);
        dest.writeString(this.name);
    }

    protected UserVerificationBean(Parcel in) {
        this.status = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<UserVerificationBean> CREATOR = new Parcelable.Creator<UserVerificationBean>() {
        @Override
        public UserVerificationBean createFromParcel(Parcel source) {
            return new UserVerificationBean(source);
        }

        @Override
        public UserVerificationBean[] newArray(int size) {
            return new UserVerificationBean[size];
        }
    };
}
