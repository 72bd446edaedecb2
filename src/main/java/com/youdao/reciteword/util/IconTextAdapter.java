/*
 * Fills a grid or list with one cell per share item. Each cell is inflated from the given layout,
 * and its icon and title children are set from the item's iconRes and label.
 */
package com.youdao.reciteword.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;

/**
 * Grid cells of the share sheet: each item's icon above its label.
 */
public class IconTextAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference: the count and each cell follow this array, and position indexes it
     * directly.
     */
    private final AppDialogs.ShareItem[] items;
    private final int itemLayoutId;

    public IconTextAdapter(Context context, AppDialogs.ShareItem[] items, int itemLayoutId) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item keeps its id only while the array order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is refilled in place instead of inflated again. The layout must
        // contain an ImageView with id icon and a TextView with id title. Otherwise findViewById
        // yields null or the cast fails, and the call throws.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(items[position].iconRes);
        ((TextView) view.findViewById(R.id.title)).setText(items[position].label);
        return view;
    }
}
