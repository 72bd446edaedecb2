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
        // Rows run from the top score down, so the first row under the header gives 10 and the fourth gives 7.
        int score = (10 - (activity.listView.getCheckedItemPosition() - activity.listView.getHeaderViewsCount()));
        activity.submitRating(score);
    }
}
