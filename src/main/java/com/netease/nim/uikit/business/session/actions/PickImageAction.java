package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.business.session.event.RequestStoragePermissionEvent;
import com.netease.nim.uikit.business.session.helper.SendImageVideoHelper;
import com.netease.nim.uikit.common.util.file.FileUtil;

import cn.evlalia.core.utils.photopicker.PhotoPicker;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An input action that picks pictures (or videos) from the gallery and hands each picked file,
 * copied or scaled into the kit's folder, to onPicked. A tap first asks the host for the camera and
 * storage permissions (RequestStoragePermissionEvent); the host then calls launchGallery.
 */
public abstract class PickImageAction extends BaseAction {

    private static final int PICK_IMAGE_REQUEST = 1;
    /** The most pictures picked at once when several may be picked. */
    private static final int MAX_PICKED = 9;

    private final boolean multiSelect;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    /** One picked file, ready to send. */
    protected abstract void onPicked(File file, String displayName, String mimeType);

    @Override
    public void onClick() {
        EventBus.getDefault().post(new RequestStoragePermissionEvent(this));
    }

    /** Opens the gallery (with the camera) for the picture(s) to send. */
    public void launchGallery() {
        PhotoPicker.builder()
                .setPhotoCount(multiSelect ? MAX_PICKED : 1)
                .setShowCamera(true)
                .setPreviewEnabled(false)
                .start(getActivity(), makeRequestCode(PICK_IMAGE_REQUEST));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra("REQUEST_PHOTO_LIST");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // The helper reads the picks as the picture selector returns them.
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (String path : paths) {
            media.add(new LocalMedia(path, mimeTypeOf(path)));
        }
        Intent picked = new Intent();
        picked.putExtra(PictureSelector.EXTRA_RESULT_SELECTION, media);
        SendImageVideoHelper.sendImageAfterSelfImagePicker(getActivity(), picked,
                (file, isOriginal, md5, mimeType) -> onPicked(file, file.getName(), mimeType));
    }

    private static String mimeTypeOf(String path) {
        String ext = FileUtil.getExtensionName(path).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "image/" + (ext.isEmpty() ? "jpeg" : ext);
    }
}
