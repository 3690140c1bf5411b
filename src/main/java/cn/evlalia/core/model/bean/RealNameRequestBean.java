/*
 * Holds the real-name certification fields and implements Parcelable, so the bean can be passed in
 * an Intent or Bundle. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order: four strings, then the photo list. Changing one side without the other
 * misreads every value after the change.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the real-name certification: the name and ID number read from the card, the card photo,
 * the face photos and the resulting status. Handed from the result screen to face validation.
 */
public class RealNameRequestBean implements Parcelable {

    private String realName;
    private String idCard;
    private String idCardUrl;
    private String realStatus;
    private List<String> photo;

    /**
     * The empty constructor lets callers build the bean and fill it through the setters.
     */
    public RealNameRequestBean() {
    }

    protected RealNameRequestBean(Parcel in) {
        realName = in.readString();
        idCard = in.readString();
        idCardUrl = in.readString();
        realStatus = in.readString();
        // createStringArrayList builds a new list, and a null list written by writeStringList
        // reads back as null.
        photo = in.createStringArrayList();
    }

    /**
     * Android finds this creator by its name, CREATOR, when it unparcels the type.
     */
    public static final Creator<RealNameRequestBean> CREATOR = new Creator<RealNameRequestBean>() {
        @Override
        public RealNameRequestBean createFromParcel(Parcel in) {
            return new RealNameRequestBean(in);
        }

        @Override
        public RealNameRequestBean[] newArray(int size) {
            return new RealNameRequestBean[size];
        }
    };

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardUrl() {
        return idCardUrl;
    }

    public void setIdCardUrl(String idCardUrl) {
        this.idCardUrl = idCardUrl;
    }

    public String getRealStatus() {
        return realStatus;
    }

    public void setRealStatus(String realStatus) {
        this.realStatus = realStatus;
    }

    public List<String> getPhoto() {
        return photo;
    }

    public void setPhoto(List<String> photo) {
        // setPhoto stores a copy, so later changes to the caller's list do not reach the bean.
        // getPhoto, though, returns the stored list itself.
        this.photo = photo == null ? null : new ArrayList<>(photo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realName);
        dest.writeString(idCard);
        dest.writeString(idCardUrl);
        dest.writeString(realStatus);
        dest.writeStringList(photo);
    }
}
