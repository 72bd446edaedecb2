/*
 * Runs a word test screen. start packs the book id, book type and test id into extras;
 * onBeforeLayout turns them into an ExamViewModel, and initViews loads the test words into a
 * ViewPager through ExamPagerAdapter. The answer callbacks first update the view model, then call
 * updateProgress, which reads the new current index, and then redraw the adapter. onResume and
 * onPause add the visible time to PreferenceClient.reciteTime, onStop saves progress, and
 * showResult submits the test and opens ExamResultActivity. Back press never leaves directly; a
 * dialog decides between quitting and continuing.
 */
package com.youdao.reciteword.exam.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.binding.ProgressPagerBinding;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.FeedbackUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.exam.choice.ExamQuestion;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.exam.viewmodel.ExamViewModelFactory;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.view.CommonDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * description: 测试页面
 */

public class ExamActivity
        extends BaseActivity<ProgressPagerBinding>
    implements ExamQuestion.OnAnswerListener
        ,CommonDialogFragment.CommonDialogListener    {

    /**
     * Wall-clock milliseconds of the last onResume; it stays 0 until the first resume.
     */
    public long startTime;
    /**
     * Assigned in onBeforeLayout; the methods here use it without null checks, so that hook must
     * have run first.
     */
    private ExamViewModel examViewModel;
    /**
     * Null until the load in initViews returns a non-empty word list.
     */
    private ExamPagerAdapter pagerAdapter;

    public ExamActivity() {
        startTime = 0L;
    }
    public static void start(Context context, String bookId, @NonNull String bookType,
                             @NonNull String testId) {
        Intent intent = new Intent(context, ExamActivity.class);
        // The book id is optional; an empty id is left out, so onBeforeLayout reads null for it.
        if (!TextUtils.isEmpty(bookId)) {
            intent.putExtra("extra_book_id", bookId);
        }
        intent.putExtra("extra_book_type", bookType);
        intent.putExtra("extra_test_id", testId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 2131492905;
    }

    /**
     * Hides the soft keyboard for the input view, but only when the current layout contains that
     * view.
     */
    private void hideKeyboard() {
        View wordEditView = findViewById(2131296761);
        if (wordEditView != null) {
            AppUtils.hideSoftInput(this, wordEditView);
        }
    }

    /**
     * The button results come back to onDialogPositiveClick, which finishes, and
     * onDialogNegativeClick, which resumes typing.
     */
    private void showContinueDialog() {
        CommonDialogFragment dialogFragment = CommonDialogFragment.Companion.newInstance(2131230950,
                getString(2131755127), "", getString(2131755126), getString(2131755133));

        dialogFragment.show(getSupportFragmentManager(), "continueExam");
    }

    private void showKeyboardDelayed() {
        View wordEditView = findViewById(2131296761);
        if (wordEditView != null) {
            // The keyboard request is posted 100 ms later instead of running inside the caller.
            wordEditView.postDelayed(() -> AppUtils.showSoftInput(getApplicationContext(), wordEditView), 100);
        }
    }

    @Override
    public void onDialogNegativeClick(@NotNull DialogFragment dialog) {
        Stats.track(Stats.StatsType.action, "continue_test");
        showKeyboardDelayed();
    }

    @Override
    protected void onBeforeLayout() {
        String bookId = getIntent().getStringExtra("extra_book_id");
        String bookType = getIntent().getStringExtra("extra_book_type");
        String testId = getIntent().getStringExtra("extra_test_id");

        // ViewModelProviders keeps one view model per activity, so the factory's bookId, bookType,
        // testId and false are used only when it is first created.
        examViewModel = ViewModelProviders.of(this, new ExamViewModelFactory(bookId, bookType, testId, false)).get(ExamViewModel.class);
    }

    @Override
    public void onActionIgnore(View view){
        // Switches the pager to page 1.
        binding.viewPager.setCurrentItem(1);
    }
    public void onActionNext(View view){
        // The view model advances first so that updateProgress sees the new index; then the pager
        // redraws and any playback stops.
        examViewModel.nextWord();
        updateProgress();
        pagerAdapter.notifyDataSetChanged();
        PhonePlayerClient.getInstance().stopPlayback();
    }

    @Override
    public void onBackPressed() {
        // 退出之前先把键盘隐藏了
        hideKeyboard();
        // After logging the back click, the decision is left to the continue dialog instead of
        // finishing here.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("source", "test");
        Stats.trackAction("click_study_back", params);
        showContinueDialog();
    }


    @Override
    public void onCorrect(View view) {
        // The correct mark and redraw run 300 ms after the tap, on the tapped view's message
        // queue.
        view.postDelayed(() -> {
            examViewModel.markCorrect();
            updateProgress();
            pagerAdapter.notifyDataSetChanged();
        }, 300);

    }

    @Override
    protected void onDestroy() {
        // 销毁的时候确保键盘已经隐藏
        hideKeyboard();
        super.onDestroy();
    }

    public void onDontKnow(View view){
        // Vibrates for 300 ms, restyles the tapped view and records the miss at once; the page
        // switch and keyboard hiding follow 300 ms later.
        FeedbackUtils.vibrate(this,300);
        view.setBackgroundResource(2131230821);
        examViewModel.markWrong();
        pagerAdapter.notifyDataSetChanged();
        new Handler().postDelayed(()->{
            binding.viewPager.setCurrentItem(1);
            hideKeyboard();
        },300);
    }

    @Override
    public void onError(View view) {
        // Records the answer through markWrongAnswer, unlike markWrong in onDontKnow, then shows
        // page 1 after 300 ms without hiding the keyboard.
        FeedbackUtils.vibrate(this,300);
        examViewModel.markWrongAnswer();
        pagerAdapter.notifyDataSetChanged();
        new Handler().postDelayed(()->{
            binding.viewPager.setCurrentItem(1);
        },300);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, resuming at 10,000 ms and pausing at 75,500 ms gives 65,500 ms, which adds
        // 65 whole seconds to reciteTime; the 500 ms remainder is dropped.
        long timeSpent = System.currentTimeMillis() - startTime;
        // 累加背诵时间
        PreferenceClient.reciteTime.setInt((int) (PreferenceClient.reciteTime.getInt() + timeSpent / 1000));
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Progress is saved on every stop, including after the quit button finishes the activity.
        examViewModel.saveProgress();
    }

    @SuppressLint("CheckResult")
    public void showResult(){
        // Either outcome is handled on the main thread and finishes this activity.
        examViewModel.submitExam()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    ExamResultActivity.launch(ExamActivity.this, result
                            , examViewModel.getWordHead2()
                            , examViewModel.getWordType(), examViewModel.getExamId());
                    finish();
                }, throwable -> {
                    // On a failed submit, only the "learn_exam_id" test also clears its stored
                    // record before the toast.
                    if ("learn_exam_id".equals(examViewModel.getExamId())) {
                        examViewModel.clearExamRecord();
                    }
                    ToastUtils.showToastInContext(ExamActivity.this, 2131755299);
                    finish();
                });

    }

    public void updateProgress(){
        // For example, with 10 words and index 3 the title reads "测试  4/10" and secondary progress
        // is 3; at index 10 or more the title becomes a fixed string and progress shows 10 of 10.
        int size = examViewModel.getExamWords().size();
        int current = Math.min(examViewModel.getCurrentIndex(), size);
        // If the toolbar is null, only the progress bar is updated.
        if (toolbar != null) {
            if (examViewModel.getCurrentIndex() >= examViewModel.getExamWords().size()) {
                toolbar.setTitle(2131755174);
            } else {
                toolbar.setTitle(String.format("测试  %d/%d",
                        Math.min(current + 1, size),
                        size));
            }
        }
        binding.progressBar.setMax(size);
        binding.progressBar.setSecondaryProgress(current);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initViews(Bundle bundle) {
        // PhonePlayerClient follows this activity's lifecycle as an observer.
        getLifecycle().addObserver(PhonePlayerClient.getInstance());
        this.showLoadingDialog();

        // The subscription is disposed at DESTROY, so a result that arrives after the activity is
        // destroyed is dropped.
        examViewModel.loadExamWords()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(exams -> {
                    this.dismissLoadingDialog();
                    // An empty word list closes the screen before any adapter is created.
                    if(CollectionUtils.isEmpty(exams)){
                        // 如果没有测试单词，直接跳出
                        finish();
                        return;
                    }
                    pagerAdapter = new ExamPagerAdapter(this, examViewModel);
                    binding.viewPager.setAdapter(pagerAdapter);
                    updateProgress();
                }, throwable -> {
                    // A load failure dismisses the loading dialog, shows a toast and closes the
                    // screen.
                    dismissLoadingDialog();
                    ToastUtils.showToastInContext(this, 2131755179);
                    finish();
                });
    }

    @Override
    public void onDialogPositiveClick(@NotNull DialogFragment dialog) {
        // Quitting only logs and finishes; onStop still saves the progress.
        Stats.track(Stats.StatsType.action, "quit_test");
        finish();
    }
}
