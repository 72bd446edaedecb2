/*
 * Runs a word test screen. It builds an ExamViewModel from the intent extras, loads the test words
 * off the main thread and shows them in a ViewPager through ExamPagerAdapter. Exam card callbacks
 * (correct, wrong, don't know, ignore) update the view model and rebuild the pages, and wrong
 * answers switch to the detail page after 300 ms. Once the index passes the last word, the adapter
 * calls showResult, which submits the results and opens ExamResultActivity. Time between onResume
 * and onPause is added to a stored recite-time counter, and progress is saved in onStop.
 */
package com.youdao.reciteword.exam;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.ClickUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.common.utils.VibrateUtils;
import com.youdao.reciteword.databinding.ActivityExamBinding;
import com.youdao.reciteword.exam.card.ExamCard;
import com.youdao.reciteword.exam.data.ExamViewModel;
import com.youdao.reciteword.exam.data.ExamViewModelFactory;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.util.ListUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ExamActivity extends BaseActivity<ActivityExamBinding> implements ExamCard.ActionListener {

    private ExamViewModel viewModel;
    public long lastResumeTime = 0L;
    private ExamPagerAdapter pagerAdapter;

    /**
     * The book id is optional and is only put when non-empty, while type and test id are always
     * put. The keys must match those read back in initViewModel.
     */
    public static void start(Context context, String bookId, @NonNull String bookType, @NonNull String testId) {
        Intent intent = new Intent(context, ExamActivity.class);
        if (!TextUtils.isEmpty(bookId)) {
            intent.putExtra("extra_book_id", bookId);
        }
        intent.putExtra("extra_book_type", bookType);
        intent.putExtra("extra_test_id", testId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void initViewModel() {
        String bookId = getIntent().getStringExtra("extra_book_id");
        String bookType = getIntent().getStringExtra("extra_book_type");
        String testId = getIntent().getStringExtra("extra_test_id");
        // ViewModelProviders keeps the same ExamViewModel for this activity across configuration
        // changes, so the test position survives a rotation.
        viewModel = ViewModelProviders.of(this, new ExamViewModelFactory(bookId, bookType, testId, false)).get(ExamViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void init(Bundle savedInstanceState) {
        // Registering the player singleton as a lifecycle observer lets it react to this
        // activity's lifecycle events.
        getLifecycle().addObserver(PhonePlayerClient.getInstance());
        showLoading();
        // Words are loaded asynchronously and delivered on the main thread. The subscription is
        // disposed at DESTROY, so neither callback runs on a destroyed activity.
        viewModel.loadWords()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(examWords -> {
                hideLoading();
                // An empty or null word list closes the screen without a message, while a load
                // error shows a network toast before closing.
                if(ListUtils.isEmpty(examWords)) {
                    finish();
                    return;
                }
                // The adapter exists only after this succeeds, so the answer callbacks below rely
                // on words having loaded first.
                pagerAdapter = new ExamPagerAdapter(ExamActivity.this, viewModel);
                binding.viewPager.setAdapter(pagerAdapter);
                updateProgress();
            }, throwable -> {
                hideLoading();
                ToastUtils.show(ExamActivity.this, R.string.exam_network_notify);
                finish();
            });
    }

    /**
     * With 20 words and index 4, the title reads "测试  5/20" and the secondary progress is 4. At
     * index 20 the title switches to the calculating text and the bar is full, because
     * currentIndex is clamped to the word count.
     */
    public void updateProgress() {
        int answeredWordsCount = viewModel.getWords().size();
        int currentIndex = Math.min(viewModel.getCurrentIndex(), answeredWordsCount);
        if (toolbar != null) {
            if (viewModel.getCurrentIndex() < viewModel.getWords().size()) {
                toolbar.setTitle(String.format("测试  %d/%d", Math.min(currentIndex + 1, answeredWordsCount), answeredWordsCount));
            } else {
                toolbar.setTitle(R.string.exam_calculating);
            }
        }
        binding.progressBar.setMax(answeredWordsCount);
        binding.progressBar.setSecondaryProgress(currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 统计背单词时间
        long thisTime = System.currentTimeMillis() - lastResumeTime;
        PreferenceClient.reciteTime.setInt((int) (PreferenceClient.reciteTime.getInt() + thisTime / 1000L));
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.saveProgress();
    }

    public void onDontKnow(View view) {
        VibrateUtils.vibrate(ExamActivity.this, 300L);
        view.setBackgroundResource(R.drawable.bg_answer_wrong);
        viewModel.markDontKnow();
        pagerAdapter.notifyDataSetChanged();

        // The switch to the detail page (page 1) happens 300 ms later, and the wrong-answer
        // background stays visible until then.
        new Handler().postDelayed(() -> {
            binding.viewPager.setCurrentItem(1);
            hideKeyboard();
        }, 300L);
    }

    @Override
    public void onCorrect(View view) {
        // Everything runs after 300 ms on the view's queue. Unlike the wrong-answer paths, this
        // does not switch to page 1; it only marks, refreshes progress and rebuilds the pages.
        view.postDelayed(() -> {
            viewModel.markCorrect();
            updateProgress();
            pagerAdapter.notifyDataSetChanged();
        }, 300L);
    }

    @Override
    public void onError(View view) {
        VibrateUtils.vibrate(ExamActivity.this, 300L);
        viewModel.markWrong();
        pagerAdapter.notifyDataSetChanged();
        // Same flow as onDontKnow, but without the background change or keyboard hiding.
        new Handler().postDelayed(() -> binding.viewPager.setCurrentItem(1), 300L);
    }

    @Override
    public void onActionIgnore(View view) {
        // Shows the detail page without marking the word.
        binding.viewPager.setCurrentItem(1);
    }

    /**
     * Reached from the detail page's next button in ExamPagerAdapter. It advances the index,
     * refreshes progress and pages, and stops any word audio still playing.
     */
    public void onActionNext(View view) {
        viewModel.moveToNext();
        updateProgress();
        pagerAdapter.notifyDataSetChanged();
        PhonePlayerClient.getInstance().stop();
    }

    @SuppressLint("CheckResult")
    public void showResult() {
        // Both outcomes close this screen: success opens the result screen with the view model's
        // score and counts, and failure shows a toast.
        viewModel.submitResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(aBoolean -> {
                ExamResultActivity.start(ExamActivity.this, aBoolean, viewModel.getResultScore(), viewModel.getResultCorrectCount(), viewModel.getResultTotalCount());
                finish();
            }, throwable -> {
                ToastUtils.show(ExamActivity.this, R.string.network_connect_unavailable);
                finish();
            });
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }

    /**
     * The spell input lives inside a card's view, so it is absent when the current card has none.
     * Turning off focusable drops focus before the soft keyboard is hidden.
     */
    private void hideKeyboard() {
        View etTest = findViewById(R.id.spell_input);
        if (etTest != null) {
            etTest.setFocusable(false);
            etTest.setFocusableInTouchMode(true);
            ClickUtils.hideSoftInput(this, etTest);
        }
    }
}
