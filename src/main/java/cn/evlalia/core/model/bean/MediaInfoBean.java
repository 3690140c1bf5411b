/*
 * Holds one media item's id, thumbnail URL, URL, status, media type and media time, all as
 * strings, and implements Parcelable so it can be written to and rebuilt from an Android Parcel.
 * writeToParcel and the protected Parcel constructor handle the six fields in the same fixed
 * order, and CREATOR calls that constructor.
 */
package cn.evlalia.core.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体文件信息（图片、音视频地址及缩略图）
 */
public class MediaInfoBean implements Parcelable {

    private String id;
    private String thumbUrl;
    private String url;
    private String status;
    private String mediaType;
    /**
     * Kept as a string; nothing here parses it or fixes its unit.
     */
    private String mediaTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaTime() {
        return mediaTime;
    }

    public void setMediaTime(String mediaTime) {
        this.mediaTime = mediaTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly, so adding a field
        // means adding a write and a read at the same position in both.
        dest.writeString(this.id);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.url);
        dest.writeString(this.status);
        dest.writeString(this.mediaType);
        dest.writeString(this.mediaTime);
    }

    public MediaInfoBean() {
    }

    protected MediaInfoBean(Parcel in) {
        this.id = in.readString();
        this.thumbUrl = in.readString();
        this.url = in.readString();
        this.status = in.readString();
        this.mediaType = in.readString();
        this.mediaTime = in.readString();
    }

    public static final Parcelable.Creator<MediaInfoBean> CREATOR = new Parcelable.Creator<MediaInfoBean>() {
        @Override
        public MediaInfoBean createFromParcel(Parcel source) {
            return new MediaInfoBean(source);
        }

        @Override
        public MediaInfoBean[] newArray(int size) {
            return new MediaInfoBean[size];
        }
    };
}
