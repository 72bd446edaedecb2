/*
 * Handles taps on cover cells, reading the cell's position from the view tag. Slot 5 opens the
 * photo or gallery choice dialog, and any other slot becomes the single selected default cover.
 */
package com.youdao.reciteword.activity;

import android.view.View;

class ImportCoverClickListener implements View.OnClickListener {

    final ListBookImportActivity activity;

    ImportCoverClickListener(ListBookImportActivity listBookImportActivity) {
        this.activity = listBookImportActivity;
    }

    @Override
    public void onClick(View v) {
        int tag = (int) v.getTag();
        if (tag == 5) {
            activity.showChoiceDialog();
        } else {
            // Tapping the slot that is already selected changes nothing. Example: with slot 1
            // selected, tapping 3 clears 1, sets 3, shows cover 3's URL and redraws the grid so
            // the checkboxes move.
            if (!activity.coverSelected[tag]) {
                for (int i = 0; i < activity.coverSelected.length; i++) {
                    if (activity.coverSelected[i]) {
                        if (i != tag) {
                            activity.coverSelected[i] = false;
                        }
                    }
                }
                activity.coverSelected[tag] = true;
                activity.coverView.setCover(activity.defaultCovers.get(tag).getUrl());
                activity.coverAdapter.notifyDataSetChanged();
            }
        }
    }
}
