/*
 * Supplies the picture selector's ImageEngine through one shared instance that loads every image
 * with Glide. It has four load paths: plain loads, folder covers as centre-cropped bitmaps with
 * rounded corners, GIFs loaded without disk caching at high priority, and grid thumbnails cropped
 * to the same size as covers but left square.
 */
package com.netease.nim.uikit.business.session.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * glide加载
 */

public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine(){}

    /**
     * Lazily creates the single instance under the class lock, checking for null again inside the
     * lock so that two racing callers do not both construct one.
     */
    public static GlideEngine createGlideEngine() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadFolderAsBitmapImage(final Context context, String fileUrl, final ImageView imageView, int placeholderResId) {
        // override(500, 500) combined with sizeMultiplier(0.5f) makes Glide request 250×250 pixels
        // (500 × 0.5), centre-cropped; DiskCacheStrategy.ALL keeps both the source and the resized
        // result on disk.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .centerCrop()
                .override(500, 500)
                .sizeMultiplier(0.5f)
               .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .asBitmap()
                .apply(options)
                .load(fileUrl)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadAsGifImage(Context context, String fileUrl, ImageView imageView) {
        // GIFs skip the disk cache and are queued at high priority.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .priority(Priority.HIGH);
        Glide.with(context)
                .asGif()
                .apply(options)
                .load(fileUrl)
                .into(imageView);
    }

    @Override
    public void loadAsBitmapGridImage(Context context, String fileUrl, ImageView imageView, int placeholderResId) {
        // Same size and caching as the folder cover, but the bitmap goes straight into the view
        // with no rounded corners.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .centerCrop()
                .override(500, 500)
                .sizeMultiplier(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .asBitmap()
                .apply(options)
                .load(fileUrl)
                .into(imageView);
    }
}
