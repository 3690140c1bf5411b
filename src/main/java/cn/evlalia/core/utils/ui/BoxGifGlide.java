/*
 * Wraps a Glide RequestManager, obtained once from the given context when constructed.
 */
package cn.evlalia.core.utils.ui;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class BoxGifGlide {
    private RequestManager requestManager;

    public BoxGifGlide(Context context) {

        requestManager = Glide.with(context);
    }
}
