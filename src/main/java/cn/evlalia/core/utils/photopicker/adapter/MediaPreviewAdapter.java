/*
 * Builds one full-size page per item when the view pager asks for it and removes pages as the
 * pager releases them. Each item's type chooses a video player or a picture view. Each page view
 * is also the key object the pager tracks.
 */
package cn.evlalia.core.utils.photopicker.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.jzvd.JzvdStd;
import cn.evlalia.core.utils.photopicker.manager.MediaPickerConfig;
import cn.evlalia.core.utils.photopicker.media.MediaItem;

/**
 * Pages of the media preview: a picture, or a video player for a video.
 */
public class MediaPreviewAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<MediaItem> medias;

    public MediaPreviewAdapter(Activity activity, List<MediaItem> medias) {
        this.activity = activity;
        this.medias = medias;
    }

    @Override
    public int getCount() {
        return medias == null ? 0 : medias.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its key only
        // by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaItem media = medias.get(position);
        View page;
        if (media.isVideo()) {
            // A new player is made for each page; pages are not reused.
            JzvdStd player = new JzvdStd(activity);
            player.setUp(media.getPath(), "");
            page = player;
        } else {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            MediaPickerConfig.getInstance().getImageLoader().load(activity, imageView, media.getPath());
            page = imageView;
        }
        // The page fills the pager and is returned as its key, so destroyItem can remove this same
        // view.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
