/*
 * Handles taps on a cover grid cell of the edit-list screen, with the view's integer tag as the
 * cell position. Position 5 opens the cover dialog. Any other cell that is not yet selected
 * becomes the only selected cover, and the preview and stored URL switch to it. Tapping the
 * selected cell does nothing.
 */
package com.youdao.reciteword.activity;

import android.view.View;

import com.youdao.reciteword.model.httpResponseModel.list.DefaultCover;

class CoverClickListener implements View.OnClickListener {
    final EditListActivity activity;

    CoverClickListener(EditListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        int position = (Integer) v.getTag();
        if (position == 5) {
            activity.showCoverDialog();
        } else if (!activity.coverSelected[position]) {
            // Clears every other flag so at most one stays true after this tap.
            for (int i = 0; i < activity.coverSelected.length; i++) {
                if (activity.coverSelected[i] && i != position) {
                    activity.coverSelected[i] = false;
                }
            }
            activity.coverSelected[position] = true;
            activity.coverView.setCover(activity.defaultCovers.get(position).getUrl());
            activity.coverUrl = activity.defaultCovers.get(position).getUrl();
            activity.coverAdapter.notifyDataSetChanged();
        }
    }

}
