package com.youdao.reciteword.activity;

import android.view.View;
import android.widget.AdapterView;

class SatisfactionItemClickListener implements AdapterView.OnItemClickListener {

    final SatisfactionActivity activity;

    SatisfactionItemClickListener(SatisfactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.listView.setItemChecked(position, true);
        // Rows run from the top score down, so position 0 gives 10 and position 3 gives 7.
        int score = (10 - activity.listView.getCheckedItemPosition());
        activity.submitRating(score);
    }
}
