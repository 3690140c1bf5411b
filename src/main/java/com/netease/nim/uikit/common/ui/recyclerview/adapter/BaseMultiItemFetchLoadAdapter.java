package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of items of several kinds, each kind drawn by its own ItemBinder, that
 * fetches older items when the list is scrolled to its top (up-fetch) and inserts them there.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.ItemHolder> {

    /** Asks for the items before the first one; answer with fetchMoreComplete or fetchMoreEnd. */
    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    /** Draws one kind of item: builds its view once, then shows each item bound to it. */
    public abstract static class ItemBinder<T> {

        protected abstract View createView(ViewGroup parent);

        protected abstract void bind(T item, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        final ItemBinder binder;

        ItemHolder(View view, ItemBinder binder) {
            super(view);
            this.binder = binder;
        }
    }

    protected final Context context;
    protected final RecyclerView recyclerView;
    protected final List<T> data;

    private RequestFetchMoreListener fetchMoreListener;
    private boolean fetchMoreEnable;
    private boolean fetching;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The kind of the item, one view type per kind. */
    protected abstract int getViewType(T item);

    /** A new binder for items of this view type. */
    protected abstract ItemBinder<T> createBinder(int viewType);

    public Context getContext() {
        return context;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBinder<T> binder = createBinder(viewType);
        return new ItemHolder(binder.createView(parent), binder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemHolder holder, int position) {
        if (position == 0 && fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            // Not from inside the layout pass: the listener may change the data.
            recyclerView.post(() -> fetchMoreListener.onFetchMoreRequested());
        }
        holder.binder.bind(data.get(position), position);
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
    }

    public void setFetchMoreEnable(boolean enable) {
        this.fetchMoreEnable = enable;
        if (!enable) {
            fetching = false;
        }
    }

    public boolean isFetchMoreEnable() {
        return fetchMoreEnable;
    }

    /** The older items arrived (oldest first): they go above the current ones. */
    public void fetchMoreComplete(List<T> older) {
        fetching = false;
        if (older == null || older.isEmpty()) {
            fetchMoreEnable = false;
            return;
        }
        data.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    /** There is nothing older: stop asking. */
    public void fetchMoreEnd() {
        fetching = false;
        fetchMoreEnable = false;
    }

    /** Replaces all items. */
    public void setNewData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /** Redraws the item if it is in the list. */
    public void notifyDataItemChanged(T item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
}
