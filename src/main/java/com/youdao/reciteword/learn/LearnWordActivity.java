/*
 * Drives the word-card study screen. The activity builds a view model from the book id and type
 * passed to start, loads the learning list off the main thread, then fills a non-swipeable pager
 * whose last page is a completion page. The three bottom buttons record a verdict in the view
 * model, then updateProgress and setCurrentItem move to the view model's new learnIndex, so the
 * view model owns the position, not the pager. pageChangeListener binds each card's extras or, on
 * the completion page, picks its text and preloads the exam. Study time is summed between onResume
 * and onPause, and progress is saved in onStop.
 */
package com.youdao.reciteword.learn;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.WordCardHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.ClickUtils;
import com.youdao.reciteword.common.utils.CommonUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.LearningWord;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.util.ActivityLauncher;
import com.youdao.reciteword.util.AnimUtils;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.ListUtils;
import com.youdao.reciteword.view.CirclePercentView;
import com.youdao.reciteword.view.SwipeControlViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements OnNextListener so the next button on each card, handled in the adapter, can advance
 * the session through onNext.
 */
public class LearnWordActivity extends BaseActivity
        implements View.OnClickListener, LearnWordPagerAdapter.OnNextListener {

    @ViewId(R.id.custom_toolbar_right)
    private Button settingsButton;
    @ViewId(R.id.viewpager)
    private SwipeControlViewPager viewPager;
    @ViewId(R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewId(R.id.btn_too_easy)
    private View tooEasyButton;
    @ViewId(R.id.too_easy)
    private GifImageView tooEasyGif;
    @ViewId(R.id.btn_know)
    private View knowButton;
    @ViewId(R.id.know)
    private GifImageView knowGif;
    @ViewId(R.id.btn_unknown)
    private View unknownButton;
    @ViewId(R.id.bottom_button)
    private ViewGroup bottomButtonLayout;

    private LearnWordViewModel viewModel;
    private LearnWordPagerAdapter pagerAdapter;

    /**
     * Set in onResume and read in onPause to measure how long the screen stayed in the foreground.
     */
    public long startTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learnword;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 设置按钮
        settingsButton.setText(R.string.settings);
        settingsButton.setOnClickListener(v -> CommonUtils.openSettings(context));
        // Posted so it runs after the toolbar button is laid out, because the guide popup is
        // anchored below that button.
        settingsButton.post(this::showFuncGuide);
    }

    /**
     * The extra keys written here are the ones initViewModel reads back, and both ids are declared
     * non-null.
     */
    public static void start(Context context, @NonNull String bookId,
                             @NonNull String bookType) {
        Intent starter = new Intent(context, LearnWordActivity.class);
        starter.putExtra("extra_book_id", bookId);
        starter.putExtra("extra_book_type", bookType);
        context.startActivity(starter);
    }

    @Override
    protected void initViewModel() {
        String bookId = getIntent().getStringExtra("extra_book_id");
        String bookType = getIntent().getStringExtra("extra_book_type");

        LearnWordViewModelFactory factory = new LearnWordViewModelFactory(bookId, bookType);
        // ViewModelProviders keeps one view model per activity across configuration changes, so
        // the factory's ids only matter when it is first created.
        viewModel = ViewModelProviders.of(this, factory).get(LearnWordViewModel.class);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The shared player observes this activity's lifecycle. Words are built on a background
        // scheduler in the view model, delivered on the main thread, and the subscription ends on
        // DESTROY.
        getLifecycle().addObserver(PhonePlayerClient.getInstance());
        // 获取学习单词，并设置适配器。
        viewModel.loadWords()
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWordsLoaded, this::onError);
    }

    private void onWordsLoaded(List<LearningWord> words) {
        hideLoading();

        // An empty list leaves nothing to study, so the screen closes rather than showing only the
        // completion page.
        if (ListUtils.isEmpty(words)) {
            // 本节课程没有单词
            ToastUtils.show(R.string.fetch_word_failed);
            finish();
            return;
        }

        setupPager();
    }

    /**
     * Any load failure ends the screen with the same toast as an empty list.
     */
    private void onError(Throwable throwable) {
        ToastUtils.show(R.string.fetch_word_failed);
        finish();
    }

    private void setupPager() {
        // The bar's maximum is the repository total. It does not follow words.size(), which grows
        // when unknown words are appended.
        progressBar.setMax(viewModel.getTotal());

        pagerAdapter = new LearnWordPagerAdapter(this, viewModel, this);
        // Swiping is off, so pages change only through setCurrentItem calls driven by learnIndex.
        viewPager.setSwipable(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(viewModel.getLearnIndex(), false);
        // Posted so it runs after the pager has laid out its pages. A call that comes too early
        // finds no view with the position tag and returns without binding anything.
        viewPager.post(() -> pageChangeListener.onPageSelected(viewModel.getLearnIndex()));

        tooEasyButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);
        unknownButton.setOnClickListener(this);

        updateProgress();
    }

    /**
     * The secondary bar shows learnedCount and the primary bar shows learnIndex. The title counts
     * the card being studied, capped at total: learnedCount 4 with total 20 gives "5/20", and
     * learnedCount 20 gives "20/20".
     */
    private void updateProgress() {
        int total = viewModel.getTotal();
        int learnIndex = viewModel.getLearnIndex();
        int learnedCount = viewModel.getLearnedCount();

        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(learnedCount);
        progressBar.setProgress(learnIndex);

        String card = String.format("单词卡片  %d/%d", Math.min(learnedCount + 1, total), total);
        setToolbarTitle(card);
    }

    /**
     * Positions below words.size() are word cards, and the one past the end is the completion
     * page. This runs for the initial page through the post in setupPager and for every
     * setCurrentItem call.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @SuppressLint("CheckResult")
        @Override
        public void onPageSelected(int position) {
            // instantiateItem tags each page with its position. A page that has not been created
            // yet yields null, and nothing is bound.
            View item = viewPager.findViewWithTag(position);
            if (item == null) {
                return;
            }

            if (position >= 0 && position < viewModel.getWords().size()) {
                // 设置进度条展示
                viewModel.getWord(position)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(word -> {
                            // The ring shows (progress - 1) * 25 percent, so progress 3 gives 50.
                            int progress = word.getProgress();
                            CirclePercentView view =
                                    item.findViewById(R.id.progress_view);
                            view.setPercent((progress - 1) * 25);

                            TextView tvMasterDegree = item.findViewById(R.id.tv_master_degree);
                            tvMasterDegree.setText(word.getKnownLevel());

                            // 自动播放
                            if (PreferenceClient.phoneAutoPlay.getBoolean()) {
                                // Any sound still playing is stopped first, then this card's word
                                // is played with the animated icon.
                                PhonePlayerClient.getInstance().stop();
                                TextView playView = item.findViewById(R.id.word_phone);
                                AnimUtils.setDrawableAnim(playView, R.drawable.phone_play_anim, 2);
                                PhonePlayerClient.getInstance().play(playView, word.getWordHead(), false);
                            }

                            // The holder is stored on the unknown button so a click on it opens
                            // this card's detail.
                            WordCardHolder holder = new WordCardHolder(item, word);
                            holder.setPosition(position);
                            unknownButton.setTag(holder);
                        }, e -> {
                        });

                // Status 3 is what markUnknown sets. Such a card already shows its detail, so the
                // verdict buttons are hidden.
                boolean hideButtons = 3 == viewModel.getWords().get(position).getStatus();
                bottomButtonLayout.setVisibility(hideButtons ? View.GONE : View.VISIBLE);
            } else if (position != 0 && position >= viewModel.getWords().size()) {
                bottomButtonLayout.setVisibility(View.GONE);

                TextView title = item.findViewById(R.id.tv_learn_done);
                TextView subTitle = item.findViewById(R.id.tv_learn_done_sub);
                TextView examBtnText = item.findViewById(R.id.start_exam_btn);
                if (title != null && subTitle != null && examBtnText != null) {
                    // doneCount grows only through markTooEasy, starting from the stored value.
                    // When it equals the list size, for example 10 of 10, the page offers reciting
                    // again instead of a test.
                    if (viewModel.getDoneCount() == viewModel.getWords().size()) {
                        title.setText(R.string.learn_done_no_exam);
                        subTitle.setText(R.string.learn_done_no_exam_sub);
                        examBtnText.setText(R.string.recite_again);
                    } else {
                        title.setText(R.string.learn_cards_done);
                        subTitle.setText(R.string.go_test);
                        examBtnText.setText(R.string.start_test_btn);
                    }
                }

                // 提前加载考试题
                viewModel.loadExam(words -> {
                    // Once the exam words are prepared, the learning list is cleared and the pager
                    // shrinks to the completion page alone.
                    viewModel.clearWords();
                    pagerAdapter.notifyDataSetChanged();
                });
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The seconds in the foreground since onResume are added to the stored recite total.
        // Integer division drops the remainder, so 90500 ms adds 90.
        long readTime = System.currentTimeMillis() - startTime;
        PreferenceClient.reciteTime.setInt((int) (PreferenceClient.reciteTime.getInt() + readTime / 1000));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes the current word list and its statuses through the repository. The view model
        // skips this when the list is empty.
        viewModel.saveProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback so no pronunciation keeps playing after the screen is gone.
        PhonePlayerClient.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // Logs the back click with source "card", then finishes directly.
        final HashMap<String, String> map = new HashMap<>(1);
        map.put("source", "card");
        Stats.trackAction("click_study_back", map);
        finish();
    }

    @Override
    public void onNext() {
        // The next button skips without a verdict. learnIndex advances but no counter changes, so
        // only the primary bar moves.
        viewModel.skipWord();
        viewPager.setCurrentItem(viewModel.getLearnIndex(), false);
        updateProgress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_too_easy:
                // Drops rapid repeat taps so one word is not marked twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                Stats.track(Stats.StatsType.action, "click_too_easy");
                // On the completion page learnIndex is past the list, so there is no word to mark.
                if (viewModel.getLearnIndex() >= viewModel.getWords().size()) {
                    return;
                }
                if (ActivityLauncher.isBlocked((Context) this)) {
                    return;
                }

                try {
                    GifDrawable gif = new GifDrawable(getResources(), R.drawable.gif_bg_jiandan);
                    tooEasyGif.setImageDrawable(gif);
                } catch (IOException e) {
                }
                // The verdict is recorded first, so the progress and the page both read the
                // updated learnIndex.
                viewModel.markTooEasy();
                updateProgress();
                viewPager.setCurrentItem(viewModel.getLearnIndex(), false);
                break;
            case R.id.btn_unknown:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // onPageSelected sets this tag. It is null if no card's word has loaded yet.
                WordCardHolder holder = (WordCardHolder) view.getTag();
                if (holder == null) {
                    return;
                }
                // The detail opens before the bounds check. The card stays in place, because
                // markUnknown appends another entry for the word instead of advancing learnIndex.
                holder.showDetail(this, "from_learn");

                Stats.track(Stats.StatsType.action, "click_I_donot_know");
                if (viewModel.getLearnIndex() >= viewModel.getWords().size()) {
                    return;
                }

                viewModel.markUnknown();
                // The list grew by one, so the page count grows too. The old completion page now
                // sits at words.size() - 1, which getItemPosition reports as POSITION_NONE, so the
                // pager rebuilds it as a word card.
                pagerAdapter.notifyDataSetChanged();
                // The buttons stay hidden for this card, and the user moves on with the card's
                // next button, which calls onNext.
                bottomButtonLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_know:
                if (ClickUtils.isFastClick()) {
                    return;
                }

                Stats.track(Stats.StatsType.action, "click_I_know");
                if (viewModel.getLearnIndex() >= viewModel.getWords().size()) {
                    return;
                }

                try {
                    GifDrawable gif = new GifDrawable(getResources(), R.drawable.gif_bg_renshi);
                    knowGif.setImageDrawable(gif);
                } catch (IOException e) {
                }
                viewModel.markKnow();
                updateProgress();
                viewPager.setCurrentItem(viewModel.getLearnIndex(), false);
                break;
        }
    }

    /**
     * Shows a one-time hint under the settings button. Bit 0x20 of the stored guide flags is set
     * before the popup appears, so later calls return early. The popup closes on a tap or on an
     * outside touch.
     */
    private void showFuncGuide() {
        // The posted call can arrive after the activity has begun finishing.
        if (isFinishing()) {
            return;
        }

        int guideCode = PreferenceClient.funcGuide.getInt();
        if ((guideCode & 0x20) > 0) {
            return;
        }
        // 更新
        PreferenceClient.funcGuide.setInt(guideCode | 0x20);

        View contentView = getLayoutInflater().inflate(R.layout.func_guide_quest, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                AppUtils.dp2px(this, 200), AppUtils.dp2px(this, 70));
        contentView.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // The popup size is converted from dp, but the y offset of -45 is passed in raw pixels.
        popupWindow.showAsDropDown(settingsButton, 0, -45);
    }
}
