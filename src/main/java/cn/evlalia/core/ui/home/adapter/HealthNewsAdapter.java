/*
 * Binds health news beans to list rows. convert fills the title, digest and formatted update time,
 * loads a rounded thumbnail, and opens the article URL in WebViewActivity when the row is tapped.
 * The divider under each row is hidden only on the last item.
 */
package cn.evlalia.core.ui.home.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.evlalia.core.R;
import cn.evlalia.core.model.bean.HealthNewsBean;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.ImageLoader;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class HealthNewsAdapter extends BaseQuickAdapter<HealthNewsBean, BaseViewHolder> {

    public HealthNewsAdapter(List<HealthNewsBean> data) {
        super(R.layout.rv_item_health_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthNewsBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_desc, item.getDigest())
                .setText(R.id.tv_time, DateUtils.formatTime(item.getUpdateTime()));
        ImageView iv_picture = helper.getView(R.id.iv_picture);
        // The corner radius is 6dp converted to pixels before the call.
        ImageLoader.loadRoundedImage(mContext, iv_picture,
                item.getImageThumbUrl(), ToastUtils2.dp2px(6f), -1);

        // The lambda captures this row's item, so a recycled row opens the article it currently
        // shows.
        helper.getView(R.id.ll_health_news_detail).setOnClickListener(view -> openDetail(item, view));

        View lineView = helper.getView(R.id.view_line);

        // With 5 items only position 4 hides its line. Both branches set visibility because
        // recycled rows keep their previous state.
        if (helper.getAdapterPosition() == mData.size() - 1) {
            lineView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(lineView, View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lineView, View.VISIBLE);
        }
    }

    private void openDetail(HealthNewsBean item, View view) {
        VdsAgent.lambdaOnClick(view);
        // The page title comes from the home_health_news string.
        WebViewActivity.startWithDefaultType(mContext, item.getUrl(), mContext.getString(R.string.home_health_news));
    }
}
