package cn.evlalia.core.utils.cardphoto.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.evlalia.core.R;
import cn.evlalia.core.ui.common.XZLApplication;
import cn.evlalia.core.utils.file.FileUtils;

import java.io.File;

/**
 * Gets a photo of the ID card for real-name certification: the user takes it with the camera or
 * picks one from the gallery; the screen's onActivityResult reads its path with getImagePath.
 */
public class CardPhotoPicker {

    /** The extra holding the photo's file path in a result this picker builds. */
    public static final String EXTRA_IMAGE_PATH = "card_image_path";

    private static final String AUTHORITY = "cn.evlalia.core.fileProvider";

    /** Where the camera was last asked to write its photo. */
    private static String cameraPhotoPath;

    private final Activity activity;

    private CardPhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public static CardPhotoPicker with(Activity activity) {
        return new CardPhotoPicker(activity);
    }

    /** Opens the chooser (camera or gallery); the result comes back under requestCode. */
    public void start(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, activity.getString(R.string.user_card_photo_choose));

        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File photo = new File(dir, "ID_CARD_" + System.currentTimeMillis() + ".jpg");
        cameraPhotoPath = photo.getAbsolutePath();
        try {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AUTHORITY, photo));
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{capture});
        } catch (IllegalArgumentException e) {
            // No file provider for that folder: the gallery alone is offered.
            cameraPhotoPath = null;
        }
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * The photo's file path from the picker's result: a path put in the result, a picked image
     * (copied to the cache), or else the camera's photo; null when there is none.
     */
    public static String getImagePath(Intent data) {
        if (data != null) {
            String path = data.getStringExtra(EXTRA_IMAGE_PATH);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
            Uri uri = data.getData();
            if (uri != null) {
                if ("file".equals(uri.getScheme())) {
                    return uri.getPath();
                }
                File copy = FileUtils.copyToCacheFile(XZLApplication.getContext(), uri.toString());
                if (copy != null) {
                    return copy.getAbsolutePath();
                }
            }
        }
        if (cameraPhotoPath != null && new File(cameraPhotoPath).length() > 0) {
            return cameraPhotoPath;
        }
        return null;
    }
}
