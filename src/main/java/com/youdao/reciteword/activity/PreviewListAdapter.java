/*
 * Binds the word rows of ListBookPreviewActivity's preview list. Each row shows one word, and its
 * remove icon gets the activity's shared click listener along with the row position.
 */
package com.youdao.reciteword.activity;

import android.content.Context;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;

import java.util.List;

class PreviewListAdapter extends CommonAdapter<String> {

    final ListBookPreviewActivity activity;

    PreviewListAdapter(ListBookPreviewActivity listBookPreviewActivity, Context context,
        List<String> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = listBookPreviewActivity;
    }

    @Override
    protected void convert(int position, ViewHolder holder, String item) {
        // The text comes from activity.wordList by position rather than from the item argument, so
        // wordList needs an entry for every position the adapter shows.
        holder.setText(R.id.tv_word, activity.wordList.get(position));
        holder.setOnClickListenerWithTag(R.id.iv_remove, activity.itemClickListener, position);
    }
}
