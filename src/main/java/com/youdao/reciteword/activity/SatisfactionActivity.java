/*
 * Shows a satisfaction list: a header view above the entries of the user_satisfactions string
 * array, with taps left to a SatisfactionItemClickListener bound to this activity. It offers three
 * package-visible exits: submitRating posts a score through HttpManager with a
 * SatisfactionResultSubscriber, showExitDialog offers the feedback page, and exitWithToast thanks
 * the user. The last two finish the activity.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.api.HttpManager;

public class SatisfactionActivity extends BaseActivity {

    @ViewId(android.R.id.list)
    ListView listView;

    private AdapterView.OnItemClickListener itemClickListener = new SatisfactionItemClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_satisfaction;
    }

    private void addHeaderView() {
        // Passing listView as parent with attachToRoot false gives the header the list's layout
        // params without attaching it twice.
        View headerView = LayoutInflater.from(this).inflate(R.layout.fragment_satisfaction_header, listView, false);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The header goes in before setAdapter and takes list position 0, so positions in item
        // click callbacks count it.
        addHeaderView();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item_satisfaction,
            R.id.tv_satisfaction_content, getResources().getStringArray(R.array.user_satisfactions));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onAfterInit() {
        listView.setOnItemClickListener(itemClickListener);
    }

    final void submitRating(int rating) {
        HttpManager.getInstance().submitNpsScore(new SatisfactionResultSubscriber(this), rating);
    }

    final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.supplement_advice);
        builder.setMessage(R.string.feedback_content);
        builder.setPositiveButton(R.string.sure, (dialog, which) -> {
            IntentNavigator.openFeedback(context);
            finish();
        });
        // Only the two buttons finish the activity; dismissing the dialog any other way leaves the
        // activity open.
        builder.setNegativeButton(R.string.no, (dialog, which) -> finish());
        builder.show();
    }

    final void exitWithToast() {
        ToastUtils.showToast(R.string.thanks_for_rating);
        finish();
    }
}
