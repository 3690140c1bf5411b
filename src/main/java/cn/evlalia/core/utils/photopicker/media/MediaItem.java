/*
 * Holds one media store entry and travels between screens as a Parcelable. Identity is the path
 * alone: equals and hashCode ignore every other field. So list lookups such as contains or remove
 * match any item with the same path, whatever its type or date.
 */
package cn.evlalia.core.utils.photopicker.media;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A picture or video on the device as the media store lists it: path, mime type, folder (bucket)
 * and when it was taken; videos also have a length. Two items are the same file when their paths
 * are equal.
 */
public class MediaItem implements Parcelable {

    private String path;
    private String mimeType;
    private Integer bucketId;
    private String bucketDisplayName;
    private long dateTaken;
    private long duration;

    public MediaItem() {
    }

    /**
     * Copies every field, letting a subclass wrap an existing item with the same data and so the
     * same identity.
     */
    protected MediaItem(MediaItem item) {
        this.path = item.path;
        this.mimeType = item.mimeType;
        this.bucketId = item.bucketId;
        this.bucketDisplayName = item.bucketDisplayName;
        this.dateTaken = item.dateTaken;
        this.duration = item.duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Integer getBucketId() {
        return bucketId;
    }

    public void setBucketId(Integer bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The media's length in milliseconds (0 for a picture). */
    public long getTime() {
        return duration;
    }

    public boolean isVideo() {
        // Tells a video from a picture by the mime prefix only. For example, "video/mp4" is a
        // video, and a null mime type counts as a picture.
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null paths as equal, so two items without paths match each
        // other.
        return o instanceof MediaItem && TextUtils.equals(path, ((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        // writeValue is used rather than writeInt so that a null bucket id survives the trip;
        // readValue restores it as null.
        dest.writeValue(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeLong(dateTaken);
        dest.writeLong(duration);
    }

    protected MediaItem(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, so a new field must be
        // added at the same place in both.
        path = in.readString();
        mimeType = in.readString();
        bucketId = (Integer) in.readValue(Integer.class.getClassLoader());
        bucketDisplayName = in.readString();
        dateTaken = in.readLong();
        duration = in.readLong();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
