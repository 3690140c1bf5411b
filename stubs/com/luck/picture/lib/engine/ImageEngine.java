// Stand-in for PictureSelector's ImageEngine (com.luck.picture.lib.engine), which is not served: how the
// picker loads pictures into its views (the app's GlideEngine implements it).
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView);

    void loadFolderAsBitmapImage(Context context, String url, ImageView imageView, int placeholderId);

    void loadAsGifImage(Context context, String url, ImageView imageView);

    void loadAsBitmapGridImage(Context context, String url, ImageView imageView, int placeholderId);
}
