package cn.evlalia.core.widget.expandblegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlalia.core.R;

/**
 * A list of day rows (each row a grid of pictures) that asks for the next page when it is
 * scrolled to its end; a footer shows while a page is loading.
 */
public class PullExpandableGridView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView footer;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public PullExpandableGridView(Context context) {
        this(context, null);
    }

    public PullExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText(R.string.base_loading);
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setExpandableGridAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** The page asked for has come (or will not come): the footer goes. */
    public void stopLoadMore() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    public void onLoadComplete() {
        stopLoadMore();
    }

    /** New rows are in the adapter: shows them and ends the loading. */
    public void onDataLoaded() {
        notifyDataChanged();
        stopLoadMore();
    }

    public void notifyDataChanged() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading && onLoadMoreListener != null
                && getLastVisiblePosition() >= getCount() - 1 && getCount() > 1) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
