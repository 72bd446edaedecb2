/*
 * RecyclerView adapter for a list of one item type shown with a single layout. Every holder is
 * inflated from layoutId, and each bind passes the item at that position to the subclass's
 * convert.
 */
package com.youdao.reciteword.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context context;
    private int layoutId;

    protected List<T> items;

    protected SimpleRecyclerAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The position is taken as valid, because RecyclerView binds only positions below
        // getItemCount.
        convert(holder, items.get(position), position);
    }

    public List<T> getItems() {
        // Returns the live list, not a copy, so edits to it appear only after the adapter is
        // notified.
        return items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(context, parent, layoutId);
    }

    /**
     * 转换数据为View
     *
     * @param holder 视图保持者
     * @param item   数据
     */
    protected abstract void convert(RecyclerViewHolder holder, T item, int position);
}
