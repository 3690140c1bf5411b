package cn.evlalia.core.utils.photopicker.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cn.evlalia.core.R;

/**
 * How the pickers show a device picture (by Glide, centre-cropped); clearCache frees the
 * pictures held in memory once a picker closes.
 */
public class PhotoLoader {

    private Context lastContext;

    public void load(Context context, ImageView imageView, String path) {
        lastContext = context.getApplicationContext();
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop().placeholder(R.drawable.shape_photopicker_placeholder))
                .into(imageView);
    }

    public void clearCache() {
        if (lastContext != null) {
            Glide.get(lastContext).clearMemory();
        }
    }
}
