/*
 * Builds one ImageView per page for a ViewPager showing pictures. Each view is created when the
 * pager asks for a page and removed when the pager drops it. The page object is the view itself,
 * so isViewFromObject compares by identity.
 */
package cn.evlalia.core.ui.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evlalia.core.model.bean.MediaInfoBean;
import cn.evlalia.core.utils.ui.ImageLoader;

import java.util.List;

/**
 * Full-size pages of a document's pictures: each page shows one picture (its thumbnail while the
 * picture has no address).
 */
public class MediaPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<MediaInfoBean> mediaList;

    public MediaPagerAdapter(Context context, List<MediaInfoBean> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing.
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MediaInfoBean media = mediaList.get(position);
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the whole picture into the page and keeps its proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The full picture's URL is used when present; only an empty one falls back to the
        // thumbnail URL.
        String url = TextUtils.isEmpty(media.getUrl()) ? media.getThumbUrl() : media.getUrl();
        ImageLoader.load(context, imageView, url);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The removed view is dropped; if the user scrolls back, instantiateItem builds a new one.
        container.removeView((View) object);
    }
}
