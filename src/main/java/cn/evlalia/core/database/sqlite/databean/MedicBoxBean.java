/*
 * Describes one pillbox and lets it pass between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the fields in exactly the same order and encoding,
 * because a Parcel carries no field names. CREATOR is what Android calls to rebuild beans from
 * that stream. getImei4 derives the short display name from imei.
 */
package cn.evlalia.core.database.sqlite.databean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pillbox bound to the user: HOME or MOBILE, its version (V2..V4), firmware versions, Bluetooth
 * MAC, bond status, shake and volume settings and battery left (percent, as text).
 */
public class MedicBoxBean implements Parcelable {

    private Long mid;
    private String imei;
    private String boxType;
    private String boxVer;
    private String gsmVer;
    private String mcuVer;
    private String systemVer;
    private String mac;
    private String bondStatus;
    private boolean inShock;
    /**
     * inShock and volume are primitives, so they cannot be absent: unset, they read false and 0.
     * They are parcelled as a byte and an int.
     */
    private int volume;
    private String batteryRemain;

    public MedicBoxBean() {
    }

    public MedicBoxBean(Long mid, String imei, String boxType, String boxVer, String gsmVer,
            String mcuVer, String systemVer, String mac, String bondStatus, boolean inShock,
            int volume, String batteryRemain) {
        this.mid = mid;
        this.imei = imei;
        this.boxType = boxType;
        this.boxVer = boxVer;
        this.gsmVer = gsmVer;
        this.mcuVer = mcuVer;
        this.systemVer = systemVer;
        this.mac = mac;
        this.bondStatus = bondStatus;
        this.inShock = inShock;
        this.volume = volume;
        this.batteryRemain = batteryRemain;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getBoxVer() {
        return boxVer;
    }

    public void setBoxVer(String boxVer) {
        this.boxVer = boxVer;
    }

    public String getGsmVer() {
        return gsmVer;
    }

    public void setGsmVer(String gsmVer) {
        this.gsmVer = gsmVer;
    }

    public String getMcuVer() {
        return mcuVer;
    }

    public void setMcuVer(String mcuVer) {
        this.mcuVer = mcuVer;
    }

    public String getSystemVer() {
        return systemVer;
    }

    public void setSystemVer(String systemVer) {
        this.systemVer = systemVer;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBondStatus() {
        return bondStatus;
    }

    public void setBondStatus(String bondStatus) {
        this.bondStatus = bondStatus;
    }

    public boolean getInShock() {
        return inShock;
    }

    public void setInShock(boolean inShock) {
        this.inShock = inShock;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getBatteryRemain() {
        return batteryRemain;
    }

    public void setBatteryRemain(String batteryRemain) {
        this.batteryRemain = batteryRemain;
    }
    /**
     * The last four digits of the IMEI, which the screens show as the box's short name.
     */
    public String getImei4() {
        // A null IMEI, or one of four characters or fewer, is returned unchanged, which keeps
        // substring from getting a negative start.
        if (imei == null || imei.length() <= 4) {
            return imei;
        }
        // Example: for "123456789012345" (length 15) the start index is 11 and the result is
        // "2345".
        return imei.substring(imei.length() - 4);
    }

    protected MedicBoxBean(Parcel in) {
        // A leading marker byte says whether mid was present. A 0 means it was null and no long
        // follows; any other value means a long comes next, matching how writeToParcel writes it.
        mid = in.readByte() == 0 ? null : in.readLong();
        imei = in.readString();
        boxType = in.readString();
        boxVer = in.readString();
        gsmVer = in.readString();
        mcuVer = in.readString();
        systemVer = in.readString();
        mac = in.readString();
        bondStatus = in.readString();
        // The boolean travels as one byte, nonzero for true.
        inShock = in.readByte() != 0;
        volume = in.readInt();
        batteryRemain = in.readString();
    }

    /**
     * Field order here is the read order in the Parcel constructor. Adding, removing or reordering
     * a field in one place but not the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so a null mid cannot be written directly. The 0/1 flag lets
        // the reader restore the null.
        if (mid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mid);
        }
        dest.writeString(imei);
        dest.writeString(boxType);
        dest.writeString(boxVer);
        dest.writeString(gsmVer);
        dest.writeString(mcuVer);
        dest.writeString(systemVer);
        dest.writeString(mac);
        dest.writeString(bondStatus);
        dest.writeByte((byte) (inShock ? 1 : 0));
        dest.writeInt(volume);
        dest.writeString(batteryRemain);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    /**
     * Android reads this static field by name to unparcel the class. newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<MedicBoxBean> CREATOR = new Creator<MedicBoxBean>() {
        @Override
        public MedicBoxBean createFromParcel(Parcel in) {
            return new MedicBoxBean(in);
        }

        @Override
        public MedicBoxBean[] newArray(int size) {
            return new MedicBoxBean[size];
        }
    };
}
