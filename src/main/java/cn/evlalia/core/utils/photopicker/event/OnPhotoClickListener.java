package cn.evlalia.core.utils.photopicker.event;

import android.view.View;

/**
 * A photo of the picker grid was tapped; position counts the camera tile when it is shown.
 */
public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
