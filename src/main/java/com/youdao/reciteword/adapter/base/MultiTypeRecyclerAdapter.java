/*
 * RecyclerView adapter for a list of MultiItem entries of several kinds. getItemViewType reads
 * each item's type, and onCreateViewHolder inflates the layout the subclass maps to that type.
 * onBindViewHolder passes the holder, item and position to the subclass's convert. The fields are
 * protected so subclasses can read them or replace the list.
 */
package com.youdao.reciteword.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

public abstract class MultiTypeRecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {


    protected Context context;

    protected List<MultiItem> items;

    public MultiTypeRecyclerAdapter(Context context, List<MultiItem> items) {
        this.context = context;
        // The list is stored as given, not copied, so later changes made by the caller change what
        // the adapter shows.
        this.items = items;

    }

    public MultiTypeRecyclerAdapter(Context context, MultiItem[] items) {
        this.context = context;
        this.items = Arrays.asList(items);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // Binding runs only when the holder was created for the type the item has now, the type is
        // not -1, and the position is inside the list. A holder whose layout no longer fits the
        // item keeps its old content and does not reach convert.
        if (holder.getItemViewType() == getItemViewType(position) &&
                getItemViewType(position) >= 0 &&
                position >= 0 &&
                position < items.size()) {
            convert(holder, items.get(position), position);
        }
    }


    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(context, parent, getLayoutIdForType(viewType));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or a null item yields -1, which onBindViewHolder treats as not
        // bindable.
        if (position >= 0 && position < items.size() && items.get(position) != null) {
            return items.get(position).getItemType();
        }
        return -1;
    }

    /**
     * 转换数据为View
     *
     * @param holder 视图保持者
     * @param item   数据
     * @param position 当前位置
     */
    protected abstract void convert(RecyclerViewHolder holder, MultiItem item, int position);

    /**
     * 获取相应类型的默认布局文件
     *
     * @param viewType 类型
     */
    protected abstract int getLayoutIdForType(int viewType);
}
