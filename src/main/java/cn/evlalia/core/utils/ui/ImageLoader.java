package cn.evlalia.core.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import cn.evlalia.core.utils.lifecycle.AppLifecycle;

/**
 * Image loading through Glide: a URL, path, file, Uri or resource into an ImageView, with the
 * placeholder shown while loading and when the image can't be had.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    /** A load can't start for an activity that is gone. */
    private static boolean usable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return !a.isFinishing() && !a.isDestroyed();
        }
        return true;
    }

    private static RequestOptions placeholder(int placeholderRes) {
        RequestOptions options = new RequestOptions();
        if (placeholderRes > 0) {
            options = options.placeholder(placeholderRes).error(placeholderRes).fallback(placeholderRes);
        }
        return options;
    }

    public static void load(Context context, ImageView view, Object model, int placeholderRes) {
        if (!usable(context) || view == null) {
            return;
        }
        Glide.with(context).load(model).apply(placeholder(placeholderRes)).into(view);
    }

    public static void load(Context context, ImageView view, Object model) {
        load(context, view, model, 0);
    }

    /** Fetches the image into the cache ahead of its use. */
    public static void load(String url) {
        Context context = AppLifecycle.getInstance().getAppContext();
        if (context != null && url != null) {
            Glide.with(context).load(url).preload();
        }
    }

    public static void loadImage(Context context, ImageView view, Object model, int placeholderRes) {
        load(context, view, model, placeholderRes);
    }

    public static void loadImage(Context context, ImageView view, Object model) {
        load(context, view, model, 0);
    }

    public static void display(Context context, ImageView view, Object model, int placeholderRes) {
        load(context, view, model, placeholderRes);
    }

    /** Centre-cropped with rounded corners of {@code radiusPx}; no placeholder when it is -1. */
    public static void loadRoundedImage(Context context, ImageView view, Object model, int radiusPx, int placeholderRes) {
        if (!usable(context) || view == null) {
            return;
        }
        RequestOptions options = placeholder(placeholderRes)
                .transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radiusPx)));
        Glide.with(context).load(model).apply(options).into(view);
    }

    /** Loads again from the server, past the caches (an image changed under the same URL). */
    public static void reloadImage(Context context, ImageView view, Object model, int placeholderRes) {
        if (!usable(context) || view == null) {
            return;
        }
        RequestOptions options = placeholder(placeholderRes)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(model).apply(options).into(view);
    }
}
