// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library.adapter.base),
// which is not served: a RecyclerView adapter over a list that inflates the item layout (one, or one
// per view type through a MultiTypeDelegate), lets the subclass bind each row in convert, dispatches
// item and child clicks, shows an empty view for an empty list, and runs load-more (a footer row that
// asks for the next page) and up-fetch (asks for older rows when the top is reached).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = 0x10000555;
    private static final int LOADING_VIEW = 0x10000222;

    protected Context mContext;
    protected List<T> mData;

    private int layoutResId;
    private MultiTypeDelegate<T> multiTypeDelegate;
    private RecyclerView recyclerView;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    private FrameLayout emptyLayout;

    /**
     * No load-more view is set by default here, unlike the library, which starts with its
     * SimpleLoadMoreView. Without one, this stub shows no footer row, asks for the next page when
     * the last data row is bound, and turns load-more off on loadMoreEnd.
     */
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loading;

    private UpFetchListener upFetchListener;
    private boolean upFetchEnable;
    private int startUpFetchPosition = 1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.layoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one row. */
    protected abstract void convert(K helper, T item);

    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        this.multiTypeDelegate = multiTypeDelegate;
    }

    public MultiTypeDelegate<T> getMultiTypeDelegate() {
        return multiTypeDelegate;
    }

    public List<T> getData() {
        return mData;
    }

    /** Replaces the list (null means empty) and redraws; load-more starts over. */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreEnable = true;
            loading = false;
            if (loadMoreView != null) {
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            }
        }
        notifyDataSetChanged();
    }

    // ---- empty view

    public void setEmptyView(int layoutResId) {
        ViewGroup parent = recyclerView;
        if (parent == null) {
            throw new IllegalStateException("setEmptyView(int) needs the adapter set on a RecyclerView first");
        }
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams own = emptyView.getLayoutParams();
            if (own != null) {
                params.width = own.width;
                params.height = own.height;
            }
            emptyLayout.setLayoutParams(params);
            insert = true;
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        if (insert && mData.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    private boolean showsEmptyView() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    // ---- load more

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** Turns load-more on: reaching the end of the list asks the listener for the next page. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreEnable = true;
        this.loading = false;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        boolean before = showsLoadMoreFooter();
        loadMoreEnable = enable;
        if (enable) {
            loading = false;
            if (loadMoreView != null) {
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            }
        }
        footerChanged(before);
    }

    /** The page asked for has arrived; the end of the list may ask for another. */
    public void loadMoreComplete() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
            if (showsLoadMoreFooter()) {
                notifyItemChanged(mData.size());
            }
        }
    }

    /** Loading failed: the footer shows the failure and a tap on it asks again. */
    public void loadMoreFail() {
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
            if (showsLoadMoreFooter()) {
                notifyItemChanged(mData.size());
            }
        }
    }

    /** No more data: no more pages are asked for. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more data; gone = true also hides the footer. */
    public void loadMoreEnd(boolean gone) {
        boolean before = showsLoadMoreFooter();
        loading = false;
        if (loadMoreView != null) {
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
            loadMoreView.setLoadMoreEndGone(gone);
        } else {
            loadMoreEnable = false;
        }
        footerChanged(before);
    }

    private boolean showsLoadMoreFooter() {
        if (loadMoreView == null || loadMoreListener == null || !loadMoreEnable || mData.isEmpty()) {
            return false;
        }
        return !(loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_END && loadMoreView.isLoadEndGone());
    }

    private void footerChanged(boolean before) {
        boolean after = showsLoadMoreFooter();
        if (before && !after) {
            notifyItemRemoved(mData.size());
        } else if (!before && after) {
            notifyItemInserted(mData.size());
        } else if (after) {
            notifyItemChanged(mData.size());
        }
    }

    private void requestLoadMore() {
        if (loading || loadMoreListener == null || !loadMoreEnable) {
            return;
        }
        if (loadMoreView != null) {
            if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) {
                return;
            }
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        }
        loading = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        if (recyclerView != null) {
            // Not from inside a bind pass: the listener may change the data.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        } else {
            listener.onLoadMoreRequested();
        }
    }

    // ---- up fetch

    public void setUpFetchEnable(boolean upFetchEnable) {
        this.upFetchEnable = upFetchEnable;
    }

    public void setUpFetchListener(UpFetchListener upFetchListener) {
        this.upFetchListener = upFetchListener;
    }

    // ---- clicks

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    // ---- RecyclerView.Adapter

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return mData.size() + (showsLoadMoreFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        if (position >= mData.size()) {
            return LOADING_VIEW;
        }
        if (multiTypeDelegate != null) {
            return multiTypeDelegate.getDefItemViewType(mData, position);
        }
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == EMPTY_VIEW) {
            if (emptyLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            return (K) new BaseViewHolder(emptyLayout).setAdapter(this);
        }
        if (viewType == LOADING_VIEW) {
            final K holder = (K) new BaseViewHolder(inflater.inflate(loadMoreView.getLayoutId(), parent, false))
                    .setAdapter(this);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                        notifyItemChanged(mData.size());
                    }
                }
            });
            return holder;
        }
        int layoutId = multiTypeDelegate != null ? multiTypeDelegate.getLayoutId(viewType) : layoutResId;
        // Every holder is a plain BaseViewHolder cast to K, unlike the library, which builds the K
        // subclass by reflection. If K is a subclass, the unchecked cast fails only later, with
        // ClassCastException, where the holder is used as K, such as in convert.
        final K holder = (K) new BaseViewHolder(inflater.inflate(layoutId, parent, false)).setAdapter(this);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            return;
        }
        if (viewType == LOADING_VIEW) {
            loadMoreView.convert(holder);
            requestLoadMore();
            return;
        }
        if (mContext == null) {
            mContext = holder.itemView.getContext();
        }
        // Each bind of row 0 or 1 calls onUpFetch again, because this stub keeps no up-fetching
        // flag and its start position stays 1. The library skips the call while
        // setUpFetching(true) is in force, and setStartUpFetchPosition can move that row.
        if (upFetchEnable && upFetchListener != null && position <= startUpFetchPosition) {
            upFetchListener.onUpFetch();
        }
        convert(holder, mData.get(position));
        if (loadMoreView == null && position == mData.size() - 1) {
            requestLoadMore();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface UpFetchListener {
        void onUpFetch();
    }
}
