/*
 * Wraps a ListView with a text header that serves as the pull-to-refresh hint and a text footer
 * that serves as the load-more hint; both are added as non-selectable list items. While the list
 * is at its top, onTouchEvent tracks the vertical distance from the down point. It shows the
 * header and calls onRefresh on a release past the pull distance. Every event still passes on to
 * ListView's own handling. Load-more starts when the footer is tapped, or when scrolling stops
 * with the last item visible. loadingMore then blocks further requests until stopLoadMore.
 */
package cn.evlalia.core.ui.common.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * A list that reloads when pulled down at its top (if enabled) and loads more at its end (if
 * enabled): scrolling to the footer or tapping it asks the listener for the next page; the
 * screen ends that with stopLoadMore. The refresh header is always item 0, so rows start at
 * position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private final TextView headerView;
    private final TextView footerView;
    private final float pullDistance;
    private OnXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    /**
     * Set while a load-more request is pending; only stopLoadMore clears it.
     */
    private boolean loadingMore;
    /**
     * -1 means no down point is recorded, so a move or release without a preceding ACTION_DOWN on
     * this view never counts as a pull.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        // The pull distance is 60 dp: the header appears after half of it (30 dp), and a release
        // past the full distance refreshes.
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, padding, 0, padding);
        headerView.setText(R.string.xlistview_header_hint_normal);
        headerView.setVisibility(View.GONE);
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText(R.string.xlistview_footer_hint_normal);
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer stays in the list when hidden; only its visibility follows the flag.
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        this.listener = listener;
    }

    /** The screen has the next page (or knows there is none): the footer may ask again. */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText(R.string.xlistview_footer_hint_normal);
    }

    /** Same as stopLoadMore. */
    public void stopLoading() {
        stopLoadMore();
    }

    private void startLoadMore() {
        // Ignores the request when loading is off, a request is already pending or no listener is
        // set. Repeated scroll stops or taps therefore give one onLoadMore per stopLoadMore.
        if (!pullLoadEnabled || loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        footerView.setText(R.string.xlistview_footer_hint_loading);
        listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && downY >= 0
                        && event.getRawY() - downY > pullDistance / 2) {
                    headerView.setVisibility(View.VISIBLE);
                    headerView.setText(event.getRawY() - downY > pullDistance
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The pull counts only if the list still shows its first item on release. Either
                // way, the header is hidden and downY is reset.
                boolean pulled = pullRefreshEnabled && getFirstVisiblePosition() == 0 && downY >= 0
                        && event.getRawY() - downY > pullDistance;
                headerView.setVisibility(View.GONE);
                downY = -1;
                if (pulled && listener != null) {
                    listener.onRefresh();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so the last position is the footer itself.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** Screens name the pull-to-refresh step onRefresh or onRetry; either one is called. */
    public interface OnXListViewListener {
        /**
         * A screen that implements only onRetry gets it on refresh; a screen that overrides
         * onRefresh replaces this call.
         */
        default void onRefresh() {
            onRetry();
        }

        default void onRetry() {
        }

        void onLoadMore();
    }
}
