package cn.evlalia.core.utils.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens the photo preview (PhotoPagerActivity) on a list of photos; in preview mode each photo
 * can be unchecked. The type says what comes back: 18 the unchecked photos, 19 the ones still
 * checked. The answer comes to the activity's onActivityResult under request code 3.
 */
public class PhotoPicker2 {

    public static final int REQUEST_CODE = 3;

    private PhotoPicker2() {
    }

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        private final Intent options = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            options.putStringArrayListExtra("photos", photos);
            return this;
        }

        public PhotoPreviewBuilder setPreviewMode(boolean showCheckbox) {
            options.putExtra("show_checkbox", showCheckbox);
            return this;
        }

        public PhotoPreviewBuilder setType(int previewType) {
            options.putExtra("extra_preview_type", previewType);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(options);
            intent.setClass(activity, PhotoPagerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
