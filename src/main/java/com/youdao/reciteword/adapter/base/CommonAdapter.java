/*
 * Adapts a list of items of one type to a ListView-style BaseAdapter, using a single layout for
 * every row. getView obtains a ViewHolder, either reusing the one stored on a recycled row or
 * inflating layoutId. It passes that holder and the item at the position to the subclass's
 * convert, then returns the holder's root view.
 */
package com.youdao.reciteword.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private int layoutId;

    public CommonAdapter(Context context, List<T> items, @LayoutRes int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public CommonAdapter(Context context, T[] items, @LayoutRes int layoutId) {
        this.context = context;
        // Arrays.asList wraps the array, so the list has a fixed size and is backed by the
        // caller's array.
        this.items = Arrays.asList(items);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId);
        convert(position, holder, items.get(position));
        return holder.getItemView();
    }

    /**
     * convert data to view
     *
     * @param position position
     * @param holder   view holder
     * @param item     data
     */
    protected abstract void convert(int position, ViewHolder holder, T item);
}
