/*
 * Removes a word from the preview list when its remove icon is tapped, then refreshes the count
 * text and the whole list.
 */
package com.youdao.reciteword.activity;

import android.view.View;

import com.youdao.reciteword.R;

class RemoveItemClickListener implements View.OnClickListener {

    final ListBookPreviewActivity activity;

    RemoveItemClickListener(ListBookPreviewActivity listBookPreviewActivity) {
        this.activity = listBookPreviewActivity;
    }

    @Override
    public void onClick(View v) {
        // The tag is unboxed to int, so remove(int) drops by index. The full refresh rebinds the
        // rows, so the rows after the removed one get their new position tags.
        int position = (int) v.getTag(R.id.tag_click_listener);
        activity.wordList.remove(position);
        activity.updateCountText();
        activity.wordAdapter.notifyDataSetChanged();
    }
}
