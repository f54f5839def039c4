// Stand-in for BaseRecyclerViewAdapterHelper 2.x's com.chad.library.adapter.base.BaseQuickAdapter
// (only other major versions are served).
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items: each item is shown in a view inflated from the
 * layout, and convert binds the item to that view's holder. Changing the data through the
 * methods below notifies the RecyclerView.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final int layoutResId;
    private List<T> data;

    // Load-more state. None of the callers sets a load-more listener, so no footer shows it and
    // the adapter only keeps what it was told.
    /** Whether the list may ask for more items. */
    private boolean loadMoreEnabled;
    /** The data has no more items to load. */
    private boolean loadMoreEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    /**
     * For subclasses that pick the layout per item (BaseMultiItemQuickAdapter).
     */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /**
     * The item at the position, null when the position is outside the data.
     */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) return data.get(position);
        return null;
    }

    /**
     * Replaces the item at the index.
     */
    public void setData(int index, T item) {
        data.set(index, item);
        notifyItemChanged(index);
    }

    /**
     * Inserts the items at the position, in the collection's order.
     */
    public void addData(int position, Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyItemRangeInserted(position, newData.size());
    }

    /**
     * Appends the items to the end.
     */
    public void addData(Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, newData.size());
    }

    /**
     * Shows the given list instead of the current data, and lets more items load again.
     */
    public void setNewData(List<T> data) {
        this.data = data;
        loadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * The load of more items has finished, and more may follow.
     */
    public void loadMoreComplete() {
        loadMoreEnd = false;
    }

    /**
     * The load of more items has finished, and there are no more.
     */
    public void loadMoreEnd() {
        loadMoreEnd = true;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        @SuppressWarnings("unchecked")
        K holder = (K) new BaseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }

    /**
     * The layout for items of the view type.
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }
}
