package cn.evlalia.core.utils.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import cn.evlalia.core.utils.photopicker.loader.PhotoLoader;
import cn.evlalia.core.utils.photopicker.manager.MediaPickerConfig;

/**
 * Opens the photo picker (PhotoPickerActivity). Two ways to use the picks: setPhotoCount(n) picks
 * up to n photos and returns their paths (REQUEST_PHOTO_LIST); setMaxCount(n) picks up to n and
 * uploads them as the patient's documents (the picker then posts MediaUploadEvent).
 */
public class PhotoPicker {

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {

        private final Intent options = new Intent();

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            options.putExtra("extra_show_camera", showCamera);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            options.putExtra("extra_preview_enable", previewEnabled);
            return this;
        }

        /** GIF pictures: the picker lists them with the other pictures either way. */
        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        /** Up to count photos, uploaded as documents. */
        public PhotoPickerBuilder setMaxCount(int count) {
            options.putExtra("extra_max_count", count);
            options.putExtra("extra_if_upload", true);
            return this;
        }

        /** Up to count photos, whose paths are returned. */
        public PhotoPickerBuilder setPhotoCount(int count) {
            options.putExtra("extra_max_count", count);
            options.putExtra("extra_if_upload", false);
            return this;
        }

        /** The loader the pickers show pictures with. */
        public PhotoPickerBuilder setImageLoader(PhotoLoader imageLoader) {
            MediaPickerConfig.getInstance().setImageLoader(imageLoader);
            return this;
        }

        /** Photos picked already. */
        public PhotoPickerBuilder setSelected(ArrayList<String> photos) {
            options.putStringArrayListExtra("extra_original_photos", photos);
            return this;
        }

        /** A photo just taken, added to the first folder and picked. */
        public PhotoPickerBuilder setCurrentPhotoPath(String photoPath) {
            options.putExtra("extra_photo_url", photoPath);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(options);
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }

        /** Opens the picker with a photo just taken. */
        public void startWithPhoto(Activity activity, String photoPath, int requestCode) {
            setCurrentPhotoPath(photoPath);
            start(activity, requestCode);
        }
    }
}
