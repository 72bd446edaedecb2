/*
 * Shows the message list: initViews pulls messages from the server, marks them read, and on either
 * outcome builds the adapter from the locally stored messages. Adapter rows register this activity
 * as their click listener and tag their views, so onClick reads the tag to start an exam for a
 * remind message or open a content link. onResume diffs the stored messages against the shown ones
 * so score changes made elsewhere appear on return.
 */
package com.youdao.reciteword.messagecenter;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.SimpleRecyclerAdapter;
import com.youdao.reciteword.binding.RecyclerViewBinding;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.exam.ui.ExamActivity;
import com.youdao.reciteword.sync.SyncManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterActivity extends BaseActivity<RecyclerViewBinding> implements View.OnClickListener {
    private SimpleRecyclerAdapter adapter;
    private MsgCenterViewModel viewModel;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MsgCenterActivity.class);
        context.startActivity(intent);
    }

    private void setupList() {
        // Also closes the dialog opened in initViews, on both the success and the error path.
        dismissLoadingDialog();
        adapter = new MsgCenterAdapter(this, this, viewModel.getMessages(), R.layout.msg_center_item);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(View v) {
        Map<String, String> click_params = new HashMap<>();

        // action and word_list_view carry a MsgCenterData tag and content carries a
        // MsgCenterData.Content tag, as set by MsgCenterAdapter.
        switch (v.getId()) {
            case R.id.action:
            case R.id.word_list_view:
                if(NetworkUtils.isNetworkAvailable()) {
                    MsgCenterData msg = (MsgCenterData) v.getTag();
                    // Only remind messages start an exam; other types leave click_params empty, so
                    // nothing is tracked.
                    if("remind".equals(msg.getType())) {
                        click_params.put("type", "test");
                        viewModel.prepareExam(msg)
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(params -> {
                                    ExamActivity.start(this, params.bookId, params.reciteType, params.msgId);
                                }, error -> { });
                    }
                } else {
                    ToastUtils.showToast(R.string.network_not_reachable);
                }
                break;
            case R.id.content: {
                MsgCenterData.Content content = (MsgCenterData.Content) v.getTag();
                if (content != null && content.getLink() != null && !TextUtils.isEmpty(content.getLink().getUrl())) {
                    click_params.put("type", "activity");
                    IntentNavigator.openWebUrl(this, content.getLink().getUrl());
                }
                break;
            }
            default:
                break;
        }

        // A click is tracked only when one of the branches above recorded a type.
        if(click_params.size() > 0) {
            Stats.trackAction("click_message", click_params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is null until the first load finishes, as on the first onResume.
        if(adapter != null) {
            List<MsgCenterData> oldList = adapter.getItems();
            List<MsgCenterData> newList = viewModel.getMessages();

            MsgCenterDiffCallback callback = new MsgCenterDiffCallback(this, oldList, newList);
            // The diff is computed before oldList, which is the adapter's own list, is refilled in
            // place with newList; the other order would compare the new list with itself.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
            oldList.clear();
            oldList.addAll(newList);
            result.dispatchUpdatesTo(adapter);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    protected void initViews(Bundle savedInstanceState) {
        Stats.track(Stats.StatsType.show, "message");

        viewModel = ViewModelProviders.of(this).get(MsgCenterViewModel.class);

        showLoadingDialog();
        SyncManager.pullMessages()
                .flatMap(ms -> SyncManager.markMessagesRead())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> setupList(), error -> setupList());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }
}
