/*
 * Holds a WeChat user's profile as four read-only strings and makes it Parcelable so it can travel
 * in an Intent or Bundle. The fields are written and read in one fixed order (unionId, nickName,
 * avatar, sex), and CREATOR builds each copy through the protected Parcel constructor.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat user a WeChat login returned: union id, nick name, avatar and sex ("1" male).
 */
public class WeChatUserInfoBean implements Parcelable {

    private String unionId;
    private String nickName;
    private String avatar;
    private String sex;

    public WeChatUserInfoBean() {
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added here must also be read at the same position in the Parcel constructor, or
        // every later field shifts into the wrong slot.
        dest.writeString(this.unionId);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeString(this.sex);
    }

    protected WeChatUserInfoBean(Parcel in) {
        this.unionId = in.readString();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.sex = in.readString();
    }

    public static final Parcelable.Creator<WeChatUserInfoBean> CREATOR = new Parcelable.Creator<WeChatUserInfoBean>() {
        @Override
        public WeChatUserInfoBean createFromParcel(Parcel source) {
            return new WeChatUserInfoBean(source);
        }

        @Override
        public WeChatUserInfoBean[] newArray(int size) {
            // Returns an array of the given size whose elements are all null, as
            // Parcelable.Creator requires for typed-array reads.
            return new WeChatUserInfoBean[size];
        }
    };
}
