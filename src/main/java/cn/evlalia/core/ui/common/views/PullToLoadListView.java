/*
 * Extends ListView with a load-more footer that appears when scrolling stops at the very end of
 * the list, and calls a listener to fetch more rows. The footer is hidden by a negative top
 * padding equal to its own height. isLoading blocks further triggers until the owner calls
 * onLoadComplete.
 */
package cn.evlalia.core.ui.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.evlalia.core.R;

public class PullToLoadListView extends ListView implements AbsListView.OnScrollListener {
    //默认底部私有属性
    private View footerView;
    //底部的高
    private int footerHeight;
    //底部的top
    private int footerPaddingTop;
    //判断是否在加载数据
    private boolean isLoading;
    //加载的接口
    private OnLoadMoreListener loadMoreListener;


    public PullToLoadListView(Context context) {
        this(context, null);
    }

    public PullToLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private void initFooter() {
        footerView = View.inflate(getContext(), R.layout.item_listview_footer, null);
        addFooterView(footerView);
        // measure(0, 0) passes UNSPECIFIED specs, so the footer reports its natural height before
        // layout; a 60 px footer is then hidden with padding -60.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        hideFooter();
        setFooterDividersEnabled(false);
        setOnScrollListener(this);
    }

    /**
     * 展示加载更多
     */
    private void showFooter() {
        footerPaddingTop = 0;
        setFooterPaddingTop(footerPaddingTop);
    }

    /**
     * 隐藏加载更多
     */
    private void hideFooter() {
        footerPaddingTop = -footerHeight;
        setFooterPaddingTop(footerPaddingTop);
    }

    /**
     * 设置加载更多状态
     *
     * @param top 顶部内边距
     */
    private void setFooterPaddingTop(int top) {
        footerView.setPadding(0, top, 0, 0);
    }

    /**
     * 完成加载
     */
    public void onLoadComplete() {
        isLoading = false;
        hideFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isLoading) {
            return;
        }
        //状态停止，最后一条显示，确定加载更多
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getFirstVisiblePosition() != 0) {
            isLoading = true;
            showFooter();
            // Scrolls to the footer just made visible so its loading row is on screen.
            setSelection(getCount() - 1);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Required by OnScrollListener; loading is decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        /**
         * 加载更多数据
         */
        void onLoadMore();
    }
}
