/*
 * Holds a folder's name, cover path and media entries, and writes them to a Parcel in that order
 * so the folder can be passed between components. The Parcel constructor must read the same three
 * fields in the same order.
 */
package cn.evlalia.core.utils.photopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A folder of the media picker: name, cover and its pictures and videos.
 */
public class MediaFolder implements Parcelable {

    private String name;
    private String coverPath;
    /**
     * Starts empty, so a folder built by name never gives null from getMedias. getMedias returns
     * this list itself, so adding to it changes the folder.
     */
    private ArrayList<Media> medias = new ArrayList<>();

    public MediaFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public ArrayList<Media> getMedias() {
        return medias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor.
        dest.writeString(name);
        dest.writeString(coverPath);
        dest.writeTypedList(medias);
    }

    protected MediaFolder(Parcel in) {
        name = in.readString();
        coverPath = in.readString();
        // Rebuilds each entry through Media.CREATOR, so the entries are new objects, not the ones
        // that were written.
        medias = in.createTypedArrayList(Media.CREATOR);
    }

    public static final Creator<MediaFolder> CREATOR = new Creator<MediaFolder>() {
        @Override
        public MediaFolder createFromParcel(Parcel source) {
            return new MediaFolder(source);
        }

        @Override
        public MediaFolder[] newArray(int size) {
            return new MediaFolder[size];
        }
    };
}
