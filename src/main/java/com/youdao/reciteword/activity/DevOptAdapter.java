package com.youdao.reciteword.activity;

import android.content.Context;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.adapter.base.SimpleRecyclerAdapter;

import java.util.List;

/**
 * Binds each developer option item to a row showing its title and value. Each row's view is tagged
 * with its adapter position, and DevOptActivity is set as the click listener, so its handler can
 * read the tag to find which item was tapped.
 */
class DevOptAdapter extends SimpleRecyclerAdapter<DevOptActivity.DevOptItem> {
    final DevOptActivity activity;

    DevOptAdapter(DevOptActivity activity, Context context, List<DevOptActivity.DevOptItem> list, int layoutId) {
        super(context, list, layoutId);
        this.activity = activity;

    }

    @Override
    protected void convert(RecyclerViewHolder holder, DevOptActivity.DevOptItem item, int position) {
        holder.setText(R.id.dev_opt_title, item.getTitle());
        holder.setText(R.id.dev_opt_value, item.getValue());
        // The tag is the bind-time position, so it identifies the item only until the list changes
        // and rows are bound again.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(activity);
    }
}
