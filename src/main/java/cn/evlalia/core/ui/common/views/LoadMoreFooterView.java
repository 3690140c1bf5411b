package cn.evlalia.core.ui.common.views;

import cn.evlalia.core.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * Footer of the health history lists: a spinner while the next page loads, a tap-to-retry text
 * when it failed, and a no-more-data text at the end.
 */
public class LoadMoreFooterView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.ll_load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.fl_load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.fl_load_more_end;
    }
}
