package cn.evlalia.core.utils.photopicker.entity;

import android.os.Parcel;

import cn.evlalia.core.utils.photopicker.media.MediaItem;

/**
 * An entry of a media picker folder: a picture or video (or a photo just taken).
 */
public class Media extends MediaItem {

    public Media() {
    }

    /** The folder entry of a scanned item. */
    public Media(MediaItem item) {
        super(item);
    }

    protected Media(Parcel in) {
        super(in);
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel source) {
            return new Media(source);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
