/*
 * Result screen shown after an exam. onBeforeLayout builds the ExamViewModel from the intent
 * extras that launch writes. initViews loads the exam words and then refreshes today's recite
 * count, may prompt for a rating, builds the result list, and may show the review-finished or
 * 50-word dialogs. For the local learning exam ("learn_exam_id") it also adds extra header items
 * and a share button, and clears the exam record when the screen finishes, on back and on destroy.
 * Dialog button clicks come back through CommonDialogListener and are told apart by the fragment
 * tag.
 */
package com.youdao.reciteword.exam.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.base.share.ShareHelper;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.helper.DailyRecordHelper;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.exam.viewmodel.ExamViewModelFactory;
import com.youdao.reciteword.learn.ui.LearnWordActivity;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.util.RecyclerViewUtils;
import com.youdao.reciteword.view.CommonDialogFragment;
import com.youdao.reciteword.view.TypeDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.jetbrains.annotations.NotNull;

public class ExamResultActivity extends BaseActivity
        implements View.OnClickListener, CommonDialogFragment.CommonDialogListener {
    @ViewId(android.R.id.list)
    private RecyclerView recyclerView;
    @ViewId(R.id.empty_view)
    private View emptyView;
    @ViewId(R.id.toolbar_right_btn)
    private Button shareButton;

    int[] drawableIds = {R.drawable.ic_confetti_green_1, R.drawable.ic_confetti_green_2,
            R.drawable.ic_confetti_green_3, R.drawable.ic_confetti_green_4,
            R.drawable.ic_confetti_green_5, R.drawable.ic_confetti_green_6,
            R.drawable.ic_confetti_green_7, R.drawable.ic_confetti_green_8};
    ExamViewModel viewModel;
    /**
     * Percentage taken from the view model once words load; it is used for the below-80 list item
     * and for sharing.
     */
    int score;
    int insistDays;
    /**
     * Today's pushed count plus today's recorded recite count from the database.
     */
    int totalReciteCount;
    String bookId;
    String bookType;

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    protected void onBeforeLayout() {
        // May be null, since launch only adds the book id when it is non-empty.
        bookId = getIntent().getStringExtra("extra_book_id");
        bookType = getIntent().getStringExtra("extra_book_type");
        String examId = getIntent().getStringExtra("extra_test_id");
        boolean examFinished = getIntent().getBooleanExtra("extra_book_finished", false);
        ExamViewModelFactory factory = new ExamViewModelFactory(bookId, bookType, examId, examFinished);
        // ViewModelProviders keeps this view model for the activity across configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(ExamViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // All result UI waits for the exam words, and the subscription ends when the activity is
        // destroyed.
        viewModel.loadExamWords()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(words -> {
                    insistDays = PreferenceClient.userInsistDays.getInt();
                    String todayString = DateUtil.todayString();
                    // When the stored date is not today, the pushed count is reset so the total
                    // covers only today.
                    if (!todayString.equals(PreferenceClient.userReciteNumDate.getString())) {
                        PreferenceClient.userReciteNumPushed.setInt(0);
                        PreferenceClient.userReciteNumDate.setString(todayString);
                    }
                    // For example, 20 pushed plus 35 recorded gives 55, which passes the 50
                    // threshold below.
                    totalReciteCount = PreferenceClient.userReciteNumPushed.getInt()
                            + DailyRecordHelper.getInstance().queryTodayReciteCount();

                    // The rate check runs before the empty-list exit, so it still counts on a
                    // visit that closes at once.
                    showRateDialogIfNeeded();

                    // With no words there is nothing to show, so the screen closes.
                    if (CollectionUtils.isEmpty(words)) {
                        finish();
                        return;
                    }
                    score = viewModel.getProgressPercent();
                    setupResultList();
                    RecyclerViewUtils.bindEmptyView(recyclerView, toolbar, emptyView);
                    if (viewModel.getReviewMode()) {
                        // 显示背完了
                        showCongratulationDialog();
                    }
                    // Shown at most once per day, because the stored date is updated right after
                    // the dialog is shown.
                    if (totalReciteCount >= 50 && !todayString.equals(PreferenceClient.hugeBreadDate.getString())) {
                        showHugeBreadDialog();
                        PreferenceClient.hugeBreadDate.setString(todayString);
                    }
                    // Also runs on back and on destroy, so the record clear can happen more than
                    // once.
                    finishExamSession();
                }, throwable -> {
                    finishExamSession();
                    finish();
                });
    }

    private void finishExamSession() {
        // Only the local learning exam clears its record; other exams are left alone.
        if ("learn_exam_id".equals(viewModel.getExamId())) {
            viewModel.clearExamRecord();
        }
    }

    private void showCongratulationDialog() {
        CommonDialogFragment fragment = CommonDialogFragment.Companion.newInstance(R.drawable.dialog_reward_medal,
                getString(R.string.test_finish_dialog_title),
                getString(R.string.test_finish_dialog_msg),
                getString(R.string.test_finish_dialog_btn1),
                "");
        // The tag has to match the case in onDialogNegativeClick for the button to do anything.
        fragment.show(getSupportFragmentManager(), "congratulationDialog");
    }

    private void showHugeBreadDialog() {
        CommonDialogFragment fragment = CommonDialogFragment.Companion.newInstance(R.drawable.dialog_bread_badge,
                "",
                String.format(getString(R.string.extra_share_dialog_msg), 50),
                getString(R.string.extra_share_dialog_btn),
                "");
        fragment.show(getSupportFragmentManager(), "hugeBreadDialog");
    }

    /**
     * 弹出评价对话框
     */
    private boolean showRateDialogIfNeeded() {
        // The counter goes up by one per qualifying visit: fewer than 2, at least 7 days since the
        // stored timestamp, and not yet rated. On the visit where it reaches 2, the dialog appears
        // and both values are reset. Once the user has rated, the counter stops rising, so the
        // dialog does not come back.
        long daysSinceLastRate = DateUtil.daysBetween(
                PreferenceClient.rateTimeStamp.getLong(),
                System.currentTimeMillis());
        int counter = PreferenceClient.rateCounter.getInt();
        boolean hasRate = PreferenceClient.hasRate.getBoolean();
        if (counter < 2 && daysSinceLastRate >= 7 && !hasRate) {
            PreferenceClient.rateCounter.setInt(++counter);
        }
        if (counter >= 2 && daysSinceLastRate >= 7) {
            PreferenceClient.rateTimeStamp.setLong(System.currentTimeMillis());
            PreferenceClient.rateCounter.setInt(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("你已经和面包君一起背了" + insistDays + "天单词啦！！喜欢面包君吗？" +
                    "花点时间好评或者吐槽词海助手吧！");
            builder.setPositiveButton("这就去好评！", (dialog, id) -> {
                PreferenceClient.hasRate.setBoolean(true);
                IntentNavigator.openMarket(context);

            });
            builder.setNeutralButton("我有问题要吐槽。", (dialog, id) -> IntentNavigator.openFeedback(context));
            builder.setNegativeButton("残忍拒绝。", null);
            // The dialog can only be closed through one of its three buttons.
            builder.setCancelable(false);
            builder.show();
            return true;
        }
        return false;
    }

    private void setupResultList() {
        // A raw list that mixes ItemWithoutData markers with exam words. A local exam scoring 75
        // gives markers 1, 2, 4 followed by the words, a score of 85 gives 1, 2, and any other
        // exam gives 3.
        List items = new ArrayList<>(viewModel.getExamWords().size() + 2);
        String source;
        if ("learn_exam_id".equals(viewModel.getExamId())) {
            items.add(new ItemWithoutData(1));
            items.add(new ItemWithoutData(2));
            if (score < 80) {
                items.add(new ItemWithoutData(4));
            }
            source = "local";
        } else {
            items.add(new ItemWithoutData(3));
            source = "remote";
        }
        Stats.trackParams(Stats.StatsType.show, "test_result", "type", source);
        items.addAll(viewModel.getExamWords());
        recyclerView.setAdapter(new ExamResultAdapter(this, this, items));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new TypeDividerDecoration(context, 1008));
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Needs viewModel to be set already, and it is created in onBeforeLayout. Only the local
        // learning exam gets a share action.
        if ("learn_exam_id".equals(viewModel.getExamId())) {
            shareButton.setText("分享");
            // The lambda reads score and the counts when it is clicked, so it shares the values
            // set after loading.
            shareButton.setOnClickListener(v -> ShareHelper.shareScore(this, score, insistDays, totalReciteCount));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_result;
    }

    @Override
    public void onBackPressed() {
        // Clears the session first, then closes without the default back handling.
        finishExamSession();
        finish();
    }

    /**
     * The book id is optional. Type and test id must be non-null, and finished is always written.
     */
    public static void launch(Context context, boolean finished, String bookId,
                              @NonNull String bookType, @NonNull String testId) {
        Intent intent = new Intent(context, ExamResultActivity.class);
        if (!TextUtils.isEmpty(bookId)) {
            intent.putExtra("extra_book_id", bookId);
        }
        intent.putExtra("extra_book_type", bookType);
        intent.putExtra("extra_test_id", testId);
        intent.putExtra("extra_book_finished", finished);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_next_btn:
                // In review mode it opens book selection. Otherwise it clears the session, starts
                // learning the current book, and closes; the current book must be non-null at that
                // point.
                if (viewModel.getReviewMode()) {
                    IntentNavigator.openChooseBook(this);
                } else {
                    finishExamSession();
                    // 去背单词
                    LearnWordActivity.start(this,
                            LearningBookManager.getInstance().getCurrentBook().getId(),
                            PreferenceClient.reciteType.getString());
                    finish();
                }
                break;
            case R.id.exam_rank_btn:
                IntentNavigator.openExamRank(context);
                Stats.track(Stats.StatsType.action, "click_rank_summary");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing again on destroy covers exits that bypass back and finish paths.
        finishExamSession();
    }

    @Override
    public void onDialogNegativeClick(@NotNull DialogFragment dialogFragment) {
        // Untagged dialogs are ignored; switching on a null string would throw.
        if (TextUtils.isEmpty(dialogFragment.getTag())) {
            return;
        }
        switch (dialogFragment.getTag()) {
            case "congratulationDialog":
                IntentNavigator.openChooseBook(this);
                finish();
                break;
            case "hugeBreadDialog":
                IntentNavigator.openDiary(this);
                Stats.track(Stats.StatsType.action, "click_50words_popup");
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment) {
    }
}
