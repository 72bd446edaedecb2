/*
 * Binds EditListActivity's listItems to the word RecyclerView and picks a layout for each item
 * type: 1 is the new-words header, 2 the existing-words header and 10006 a word row. It reads the
 * activity's addWords and listeners directly, so the activity's notifyDataSetChanged after each
 * rebuild keeps it current.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.List;

class WordListAdapter extends MultiTypeRecyclerAdapter {

    final EditListActivity activity;

    WordListAdapter(EditListActivity activity, Context context, List<MultiItem> datas) {
        super(context, datas);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, MultiItem multiItem, int position) {
        switch (multiItem.getItemType()) {
            // The new-words header exists only while words are pending, so it carries the add
            // button and the total count.
            case 1:
                holder.setTextRes(R.id.title, R.string.new_words_recited);
                holder.setOnClickListener(R.id.add, activity.addWordsClickListener);
                activity.updateWordCount(holder.findView(R.id.count));
                break;
            case 2:
                holder.setTextRes(R.id.title, R.string.existing_list_words);
                // The add button shows here only when no new-words header sits above it, so
                // exactly one header offers it.
                if (CollectionUtils.isEmpty(activity.addWords))
                    holder.findView(R.id.add).setVisibility(View.VISIBLE);
                else
                    holder.findView(R.id.add).setVisibility(View.INVISIBLE);
                holder.setOnClickListener(R.id.add, activity.addWordsClickListener);
                holder.findView(R.id.count).setVisibility(View.INVISIBLE);
                break;
            case 10006:
                if (multiItem instanceof ListWord) {
                    final ListWord listWord = (ListWord) multiItem;
                    holder.setText(R.id.word_title, listWord.getWordHead());
                    // The delete button carries the adapter position, which wordClickListener uses
                    // as an index into listItems.
                    holder.setOnClickListenerWithTag(R.id.delete, activity.wordClickListener, position);
                }
                break;
            default:
        }
    }

    @Override
    protected int getLayoutIdForType(int type) {
        switch (type) {
            case 1:
            case 2:
                return R.layout.item_words_header;
            case 10006:
                return R.layout.item_wordlist_word_edit;
            default:
                // Unknown types fall back to a plain platform list row.
                return android.R.layout.simple_list_item_1;
        }
    }
}
