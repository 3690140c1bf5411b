/*
 * Lists health news articles with their update date, title, digest and an optional thumbnail.
 * Tapping a row opens the article's url in the in-app web view with its title. Rows without a
 * thumbnail url hide the picture. Rows without a url ignore taps.
 */
package cn.evlalia.core.ui.notice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.HealthNewsBean;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ImageLoader;

import java.util.List;

/**
 * The health news: each article's date, picture, title and digest; a tap opens the article.
 */
public class HealthNewsAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<HealthNewsBean> news;

    public HealthNewsAdapter2(Context context, List<HealthNewsBean> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public HealthNewsBean getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_health_news, parent, false);
        // Final so the click listener can capture the article of this row.
        final HealthNewsBean item = news.get(position);
        ((TextView) view.findViewById(R.id.tv_news_time)).setText(DateUtils.format(item.getUpdateTime(),
                DateUtils.defaultPattern));
        ((TextView) view.findViewById(R.id.tv_news_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.tv_news_digest)).setText(item.getDigest());
        ImageView picture = view.findViewById(R.id.iv_news_picture);
        // A null or empty thumbnail url hides the picture. Setting visibility on every bind keeps
        // a recycled row from showing the last article's image.
        picture.setVisibility(TextUtils.isEmpty(item.getImageThumbUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.getImageThumbUrl())) {
            // The default image drawable shows while the thumbnail loads or if loading fails.
            ImageLoader.load(context, picture, item.getImageThumbUrl(), R.drawable.nim_image_default);
        }
        // The listener is set again on every bind, so a recycled row opens only its current
        // article.
        view.setOnClickListener(v -> {
            // An article with no url does nothing when tapped.
            if (!TextUtils.isEmpty(item.getUrl())) {
                WebViewActivity.start2(context, item.getUrl(), item.getTitle());
            }
        });
        return view;
    }
}
