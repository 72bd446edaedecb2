/*
 * Adapts an array of MultiItem entries to a ListView BaseAdapter with several kinds of row; each
 * entry names its own type and layout. The subclass says how many types exist and fills each row
 * in convert. getView checks the item's type against that count, obtains a ViewHolder for the
 * item's layout, and returns the holder's root view.
 */
package com.youdao.reciteword.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

public abstract class MultiTypeAdapter extends BaseAdapter {
    private Context context;
    private List<MultiItem> items;

    public MultiTypeAdapter(Context context, MultiItem[] items) {
        this.context = context;
        // The list is fixed-size and backed by the caller's array.
        this.items = Arrays.asList(items);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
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
    public int getItemViewType(int position) {
        // ListView recycles row views by this type, so a convertView handed to getView came from
        // an item of the same type and holds a ViewHolder for that type's layout.
        return items.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The loop looks for the item's type among 0 to getViewTypeCount()-1. For example, with a
        // count of 3, types 0, 1 and 2 are rendered, while a type of 3 or -1 reaches the exception
        // below.
        for (int viewType = 0; viewType < getViewTypeCount(); viewType++) {
            if (items.get(position).getItemType() == viewType) {
                ViewHolder holder = ViewHolder.obtain(
                        context, convertView, parent, items.get(position).getLayoutId());
                convert(position, holder, items.get(position));
                return holder.getItemView();
            }
        }
        throw new IllegalArgumentException("View type can't be greater than view count.");
    }

    /**
     * @return item type count
     */
    protected abstract int getItemTypeCount();

    /**
     * convert data to view
     *
     * @param position position
     * @param holder   view holder
     * @param item     data
     */
    protected abstract void convert(int position, ViewHolder holder, MultiItem item);

}
