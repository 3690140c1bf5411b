/*
 * Carries a voice file path, a medicine name and an int code between Android components by
 * implementing Parcelable. writeToParcel and the protected Parcel constructor must handle the
 * fields in the same order (string, string, int), because a Parcel is read back in sequence with
 * no field names. CREATOR is the hook the platform uses to call that constructor and to size
 * arrays.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MedicBoxVoiceLatticeBean implements Parcelable {

    private String sendVoicePath;
    private String medicName;
    private int medicBoxCode;

    public String getSendVoicePath() {
        return sendVoicePath;
    }

    public void setSendVoicePath(String sendVoicePath) {
        this.sendVoicePath = sendVoicePath;
    }

    public String getMedicName() {
        return medicName;
    }

    public void setMedicName(String medicName) {
        this.medicName = medicName;
    }

    public int getMedicBoxCode() {
        return medicBoxCode;
    }

    public void setMedicBoxCode(int medicBoxCode) {
        this.medicBoxCode = medicBoxCode;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.sendVoicePath);
        dest.writeString(this.medicName);
        dest.writeInt(this.medicBoxCode);
    }

    /**
     * No-argument constructor for normal creation; the strings start null and the code starts at
     * 0.
     */
    public MedicBoxVoiceLatticeBean() {
    }

    protected MedicBoxVoiceLatticeBean(Parcel in) {
        this.sendVoicePath = in.readString();
        this.medicName = in.readString();
        this.medicBoxCode = in.readInt();
    }

    public static final Creator<MedicBoxVoiceLatticeBean> CREATOR = new Creator<MedicBoxVoiceLatticeBean>() {
        @Override
        public MedicBoxVoiceLatticeBean createFromParcel(Parcel source) {
            return new MedicBoxVoiceLatticeBean(source);
        }

        @Override
        public MedicBoxVoiceLatticeBean[] newArray(int size) {
            return new MedicBoxVoiceLatticeBean[size];
        }
    };
}
