/*
 * Runs one word-learning session. The launching intent's book id and type key a view model that is
 * built before layout; its word list is then shown one card per word in a pager that cannot be
 * swiped, followed by a ready-to-test page. The three bottom buttons and the adapter's next-word
 * callback change the view model's current index, then jump the pager to that index and refresh
 * the progress bar and title. PageChangeListener reads and writes this activity's package-visible
 * fields, including the isLearning and needTest flags that shape the back dialog. Dialog callbacks
 * are dispatched by fragment tag, and time between resume and pause accumulates in a stored
 * preference.
 */
package com.youdao.reciteword.learn.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.WordCardController;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.learn.viewmodel.LearnWordViewModel;
import com.youdao.reciteword.learn.viewmodel.LearnWordViewModelFactory;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.view.CommonDialogFragment;
import com.youdao.reciteword.view.SwipeControlViewPager;

import java.io.IOException;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LearnWordActivity extends BaseActivity implements LearnWordPagerAdapter.NextWordListener, View.OnClickListener, CommonDialogFragment.CommonDialogListener {

    /* ----------  pager  ---------- */
    LearnWordPagerAdapter pagerAdapter;
    /**
     * Package-visible so PageChangeListener can find a page view by its Integer position tag.
     */
    @ViewId( R.id.pager )
    SwipeControlViewPager viewPager;

    @ViewId( R.id.btn_help )
    private Button helpButton;

    @ViewId( R.id.progress )
    private ProgressBar progressBar;

    /* ----------  bottom selector  ---------- */
    @ViewId( R.id.btn_too_easy )
    private View tooEasyView;

    @ViewId( R.id.gif_too_easy )
    private GifImageView tooEasyGif;

    @ViewId( R.id.btn_know )
    private View knowView;

    @ViewId( R.id.gif_know )
    private GifImageView knowGif;

    /**
     * Its tag carries the WordCardController of the selected word page, set by PageChangeListener
     * once that word loads; onClick ignores presses while the tag is null.
     */
    @ViewId( R.id.btn_donot_know )
    View dontKnowView;

    /**
     * Hidden on the ready-to-test page, on words with status 3 and after "don't know";
     * PageChangeListener sets it again whenever a word page is selected.
     */
    @ViewId( R.id.layout_panel )
    ViewGroup panelLayout;

    /* ----------  data  ---------- */
    LearnWordViewModel viewModel;

    /**
     * Stamped in onResume; onPause adds the whole seconds since then to the stored recite time.
     */
    public long  resumeTimeMillis = 0L;
    /**
     * Both flags are changed only by PageChangeListener on the ready-to-test page; isLearning
     * picks the back dialog's texts, while needTest picks what its buttons track and whether the
     * negative button starts the test.
     */
    boolean      isLearning      = true;
    boolean      needTest        = false;
    String       bookId;
    String       bookType;

    private static final String EXTRA_BOOK_ID = "extra_book_id";
    private static final String EXTRA_BOOK_TYPE= "extra_book_type";
    /**
     * 其他Activity跳转
     */
    public static void start(Context context, @NonNull String bookId, @NonNull String bookType) {
        // Both extras are read back in initBeforeOnCreate to build the view model factory.
        Intent intent = new Intent(context, LearnWordActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_TYPE, bookType);

        context.startActivity(intent);
    }

    /**
     * Registered on the pager in initPager and also called by hand there for the starting page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @SuppressLint("CheckResult")
    @Override
    protected void initViews( Bundle savedInstanceState ) {
        getLifecycle().addObserver(PhonePlayerClient.getInstance());

        /* 加载单词列表 */
        viewModel.loadWords()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(learningWords -> {
                    dismissLoadingDialog();
                    /* 词库为空 */
                    if(CollectionUtils.isEmpty(learningWords)) {
                        ToastUtils.showToast(R.string.error_empty_book);
                        finish();
                    } else {
                        // The start dialog gets the list size as its total and is shown before the
                        // pager is built.
                        showStartDialog(learningWords.size());
                        /* 初始化viewpager */
                        initPager();
                    }
                }, t -> {
                    ToastUtils.showToast(R.string.error_empty_book);
                    finish();
                });
    }

    private void initPager() {
        // Max is the word count, while updateProgress uses the current index as progress and the
        // learned count as secondary progress.
        progressBar.setMax(viewModel.getWordCount());

        pagerAdapter = new LearnWordPagerAdapter(this, viewModel, this);
        // With swiping off, pages change only through setCurrentItem calls that follow the view
        // model's current index.
        viewPager.setSwipable(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        viewPager.setCurrentItem(viewModel.getCurrentIndex(), false);
        // Posted so it runs after the pager has created its page views; onPageSelected returns
        // early when no view carries the position tag.
        viewPager.post(() -> pageChangeListener.onPageSelected(viewModel.getCurrentIndex()));

        tooEasyView.setOnClickListener(this);
        knowView.setOnClickListener(this);
        dontKnowView.setOnClickListener(this);

        updateProgress();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learn_word;
    }

    @Override
    protected void onBeforeLayout() {
        // Must run before initViews, which subscribes to the view model built here.
        initBeforeOnCreate();
    }

    /**
     * 获取数据
     */
    private void initBeforeOnCreate() {
        String bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        String bookType = getIntent().getStringExtra(EXTRA_BOOK_TYPE);

        this.bookId = bookId;
        this.bookType = bookType;

        // ViewModelProviders keeps one view model per activity across configuration changes, so
        // the factory's book id and type only matter on first creation.
        viewModel = ViewModelProviders.of(this,
                new LearnWordViewModelFactory(bookId, bookType))
                .get(LearnWordViewModel.class);
    }

    @Override
    public void onBackPressed() {
        HashMap<String, String> options = new HashMap<>(1);
        options.put("source", "card");
        Stats.trackAction("click_study_back", options);

        // Back quits at once only after the ready-to-test page found every word reviewed and
        // cleared both flags; otherwise the continue dialog asks first.
        if (needTest || isLearning) {
            showContinueDialog();
        } else {
            finish();
        }
    }

    private void showContinueDialog() {
        // Labels follow isLearning, whereas the click handlers below branch on needTest; the tag
        // "continueDialog" is what routes both buttons.
        String title = isLearning ? getString(R.string.learning_continue_learn_dialog) : getString(R.string.recite_continue_test_dialog);
        final String positiveText = isLearning ? getString(R.string.recite_continue_dialog_quit_quit) : getString(R.string.to_be_test);
        final String negativeText = isLearning ? getString(R.string.recite_continue_dialog_quit_continue) : getString(R.string.recite_continue_test_dialog_confirm);

        CommonDialogFragment dialogFragment = CommonDialogFragment.Companion.newInstance(
                R.drawable.icon_learn_word_quit_dialog, title, "", positiveText, negativeText);
        dialogFragment.show(getSupportFragmentManager(), "continueDialog");

    }

    @Override
    public void onDialogPositiveClick(@NotNull DialogFragment dialogFragment) {
        // Dialogs are told apart by tag; "startDialog" and "easyDialog" reach the default branch,
        // so their buttons do nothing here.
        if (TextUtils.isEmpty(dialogFragment.getTag())) {
            return;
        }

        switch (dialogFragment.getTag()) {
            case "continueDialog":
                // The positive button always finishes; needTest only picks which event is tracked.
                if (needTest) {
                    Stats.track(Stats.StatsType.action, "no_test");
                } else {
                    Stats.track(Stats.StatsType.action, "quit_study");
                }

                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(@NotNull DialogFragment dialogFragment) {
        if (TextUtils.isEmpty(dialogFragment.getTag())) {
            return;
        }

        switch (dialogFragment.getTag()) {
            case "continueDialog":
                if (needTest) {
                    // Starts the test through the ready-to-test page's own button, which the pager
                    // adapter handles with goToTest.
                    findViewById(R.id.btn_test).performClick();
                    Stats.track(Stats.StatsType.action, "start_test");
                } else {
                    Stats.track(Stats.StatsType.action, "continue_study");
                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_too_easy: {
                if (AppUtils.isFastDoubleClick()) return;
                Stats.track(Stats.StatsType.action, "click_too_easy");
                // An index equal to the list size means the ready-to-test page is current, where
                // these buttons do nothing.
                if (viewModel.getCurrentIndex() >= viewModel.getLearningWords().size()) {
                    return;
                }
                // The first press only shows the one-time tip; the word is marked and the pager
                // moved only on later presses.
                if ( !showTooEasyTip() ) {
                    try {

                        // A failed GIF decode is swallowed, so the word still moves on without its
                        // animation.
                        GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.too_easy);
                        tooEasyGif.setImageDrawable(gifDrawable);

                    } catch (IOException e) {
                    }
                    // After the view model changes its index, both the progress bar and the pager
                    // read the new current index.
                    viewModel.markReviewed();

                    updateProgress();
                    viewPager.setCurrentItem(viewModel.getCurrentIndex(), false);
                }
                break;
            }
            case R.id.btn_know: {
                if (AppUtils.isFastDoubleClick()) return;
                Stats.track(Stats.StatsType.action, "click_I_know");
                if (viewModel.getCurrentIndex() >= viewModel.getLearningWords().size()) {
                    return;
                }
                try {

                    GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.know);
                    knowGif.setImageDrawable(gifDrawable);

                } catch (IOException e) {
                }

                viewModel.advance();
                updateProgress();
                viewPager.setCurrentItem(viewModel.getCurrentIndex(), false);
                break;
            }
            case R.id.btn_donot_know: {
                if (AppUtils.isFastDoubleClick()) return;

                // Set by PageChangeListener after the selected word loads; before that the press
                // is ignored.
                WordCardController controller = (WordCardController) v.getTag();
                if (controller == null) return;
                // The full card is bound before the index check, so it shows even on a press that
                // then returns early.
                controller.bindWord(this, "from_learn");
                Stats.track(Stats.StatsType.action, "click_I_donot_know");
                if (viewModel.getCurrentIndex() >= viewModel.getLearningWords().size()) {
                    return;
                }

                // notifyDataSetChanged makes the pager ask getItemPosition again, which recreates
                // only the page at the last word index. The panel stays hidden until a word page
                // with status other than 3 is selected.
                viewModel.repeatCurrentWord();
                pagerAdapter.notifyDataSetChanged();
                panelLayout.setVisibility(View.GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns true only while the preference flag is set, and clears the flag, so the tip appears
     * once and the caller skips marking for that press.
     */
    private boolean showTooEasyTip() {
        if (PreferenceClient.showTooEasyTip.getBoolean()) {
            CommonDialogFragment dialogFragment = CommonDialogFragment.Companion.newInstance(
                    R.drawable.icon_tip,
                    getString(R.string.learn_word_too_easy_dialog_title),
                    getString(R.string.learn_word_too_easy_dialog_content),
                    getString(R.string.know), "");
            dialogFragment.show(getSupportFragmentManager(), "easyDialog");
            PreferenceClient.showTooEasyTip.setBoolean(false);
            return true;
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhonePlayerClient.getInstance().stopPlayback();
    }
    @Override
    protected void onPause() {
        super.onPause();
        long now = System.currentTimeMillis();
        // Whole seconds are added and the remainder dropped: 2,500 ms since resume adds 2, so a
        // stored 100 becomes 102.
        long delta = now - resumeTimeMillis;

        int time = (int) (PreferenceClient.reciteTime.getInt() + (delta / 1000L));
        PreferenceClient.reciteTime.setInt(time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.saveProgress();
    }

    private void showStartDialog(int total) {
        // Shown only while the preference is true, and it is cleared right after showing. The
        // second format value is total × 0.4 − 1 truncated toward zero: 20 words give 7, and 1
        // word gives 0 (from −0.6).
        if( PreferenceClient.showLearnStartDialog.getBoolean() ) {
            CommonDialogFragment dialogFragment = CommonDialogFragment.Companion.newInstance(
                    R.drawable.icon_learn_word_start_dialog,
                    getString(R.string.learn_word_start_dialog_title),
                    String.format(getString(R.string.learn_word_start_dialog_content), total, (int)(total * 0.4 - 1)),
                    getString(R.string.learn_word_start_dialog_confirm),
                    "");

            dialogFragment.show(getSupportFragmentManager(), "startDialog");
            PreferenceClient.showLearnStartDialog.setBoolean(false);
        }
    }

    private void updateProgress() {
        int total = viewModel.getWordCount();
        int current = viewModel.getCurrentIndex();
        int learned = viewModel.getLearnedCount();

        // Both values are zeroed before being set; secondary shows learned words and primary the
        // current index.
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(learned);
        progressBar.setProgress(current);

        // update count
        String title = String.format("单词卡片  %d/%d", Math.min(learned + 1, total), total);
        // The title shows learned + 1 capped at the total: 3 of 10 learned reads 4/10, and 10 of
        // 10 reads 10/10.
        setToolbarTitle((CharSequence) title);
    }

    @Override
    public void onNextWord() {
        // Called from the pager adapter's next-word button: marks the current word learned, then
        // moves the pager and refreshes progress from the new index.
        viewModel.markCurrentIsLearn();
        viewPager.setCurrentItem(viewModel.getCurrentIndex(), false);
        updateProgress();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        helpButton.setText(R.string.go_settings);
        helpButton.setOnClickListener(view -> IntentNavigator.openSettings(context));

        // Posted so the button is laid out before the popup anchors to it.
        helpButton.post(this::showGuidePopup);
    }

    private void showGuidePopup() {
        if (isFinishing()) {
            return;
        }
        int funcGuide = PreferenceClient.funcGuide.getInt();
        // Bit 0x20 of the stored guide flags records that this popup was shown: a stored 0x05
        // passes the check and is rewritten as 0x25, so later calls return early.
        if ((funcGuide & 0x20) > 0) {
            return;
        }
        PreferenceClient.funcGuide.setInt(funcGuide |= 0x20);

        View contentView = getLayoutInflater().inflate(R.layout.popup_learn_word_guide, null);
        // The popup is 200×70 dp; the −45 offset below is in raw pixels and lifts it above the
        // button's bottom edge.
        PopupWindow popupWindow = new PopupWindow(contentView, AppUtils.dp2px(this, 200), AppUtils.dp2px(this, 70));

        contentView.setOnClickListener(view -> popupWindow.dismiss());
        // The background together with focusable and outside-touchable lets a tap outside dismiss
        // the popup; a tap on its content dismisses it too.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAsDropDown(helpButton, 0, -45);
    }

}
