package com.netease.nim.uikit.common.util.storage;

/**
 * The kit's folders for the files messages send, under its storage root.
 */
public enum StorageType {
    TYPE_IMAGE("image/"),
    TYPE_THUMB_IMAGE("thumb/"),
    TYPE_VIDEO("video/"),
    TYPE_AUDIO("audio/"),
    TYPE_FILE("file/");

    private final String storageDirectoryName;

    StorageType(String storageDirectoryName) {
        this.storageDirectoryName = storageDirectoryName;
    }

    public String getStoragePath() {
        return storageDirectoryName;
    }
}
