/*
 * Reacts to the pager landing on a page by finding that page's view by its Integer position tag
 * and updating LearnWordActivity's shared fields. For a word page it loads the word, fills the
 * progress ring and familiarity level, optionally auto-plays pronunciation, and stores a
 * WordCardController on the don't-know button. For the ready-to-test page it sets the
 * end-of-session texts and the activity's isLearning and needTest flags, refreshes exam words, and
 * shows or hides a promotion banner. Only onPageSelected does work.
 */
package com.youdao.reciteword.learn.ui;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.WordCardController;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.util.AnimUtils;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.view.CirclePercentView;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Reads and writes package-visible activity fields, so this class must stay in the activity's
     * package.
     */
    final LearnWordActivity activity;

    PageChangeListener(LearnWordActivity activity) {
        this.activity = activity;

    }

    @SuppressLint("CheckResult")
    @Override
    public void onPageSelected( int position ) {
        // Returns with nothing done when no page with this position tag has been instantiated yet.
        View itemView = activity.viewPager.findViewWithTag(position);
        if (null == itemView) {
            return;
        }
        if (position >= 0 && position < activity.viewModel.getLearningWords().size()) {
            activity.viewModel.loadWordAt(position)
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(word -> {

                        final int progress = word.getProgress();
                        CirclePercentView circlePercentView = itemView.findViewById(R.id.circle_percent_view);
                        // Progress maps to percent in steps of 25: 1 gives 0, 3 gives 50, 5 gives
                        // 100.
                        circlePercentView.setPercent((progress - 1) * 25);
                        // 熟悉等级
                        ((TextView) itemView.findViewById(R.id.familiar_level)).setText(word.getKnownLevel());

                        if (PreferenceClient.phoneAutoPlay.getBoolean()) {
                            // Any playing audio is stopped before this word is animated and
                            // played.
                            PhonePlayerClient.getInstance().stopPlayback();
                            TextView phoneticTextView = (TextView) itemView.findViewById(R.id.text_phonetic);
                            AnimUtils.playFrameAnimation(phoneticTextView, R.drawable.anim_play_word, 2);
                            PhonePlayerClient.getInstance().playTextAudio(phoneticTextView, word.getWordHead(), false);
                        }

                        WordCardController wordCardController = new WordCardController(itemView, word);
                        wordCardController.setIndex(position);
                        // Replaced on each word selection; the activity's don't-know handler reads
                        // it.
                        activity.dontKnowView.setTag(wordCardController);

                    }, (e) -> {
                        // do nothing
                    });

            // Set immediately from the list, before the word loads; status 3 hides the bottom
            // panel.
            activity.panelLayout.setVisibility(activity.viewModel.getLearningWords().get(position).getStatus() != 3 ? View.VISIBLE : View.GONE);

        } else if (position != 0 && position >= activity.viewModel.getLearningWords().size()) {
            activity.panelLayout.setVisibility(View.GONE);
            TextView titleTextView = itemView.findViewById(R.id.ready_title);
            TextView textPop = itemView.findViewById(R.id.text_pop);
            TextView btnTest = itemView.findViewById(R.id.btn_test);
            ImageView bannerImage = itemView.findViewById(R.id.image_banner);
            View bannerGroup = itemView.findViewById(R.id.group_banner);

            if (titleTextView != null && textPop != null && btnTest != null) {
                // Equal review and word counts clear needTest, so back then quits directly;
                // otherwise needTest makes the back dialog offer the test.
                if (activity.viewModel.getReviewCount() == activity.viewModel.getWordCount()) {

                    titleTextView.setText(R.string.complete_review_recite_text);
                    textPop.setText(R.string.complete_review_recite_text_pop);
                    btnTest.setText(R.string.start_recite);
                    activity.isLearning = false;
                    activity.needTest = false;
                } else {
                    titleTextView.setText(R.string.complete_review_text);
                    textPop.setText(R.string.recite_next_word_pop);
                    btnTest.setText(R.string.to_be_test);
                    activity.isLearning = false;
                    activity.needTest = true;
                }
            }

            // Each visit to this page refreshes exam words, resets progress and rebuilds the
            // changed pages.
            activity.viewModel.subscribeExamWords(learning -> {
                activity.viewModel.resetProgress();
                activity.pagerAdapter.notifyDataSetChanged();
            });

            activity.viewModel.loadPromotion()
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(data -> {
                        // The banner is shown only with a picture URL and is clickable only with a
                        // link URL; a load error hides it. The source option is the promotion id
                        // as text.
                        if (!TextUtils.isEmpty(data.getPictureUrl())) {
                            HashMap<String, String> options = new HashMap<>();
                            options.put("book_id", activity.bookId);
                            options.put("type", activity.bookType);
                            options.put("source", data.getId() + "");

                            ReciteImageLoader.loadUrl(activity, data.getPictureUrl(), R.drawable.learn_recite_img_wait, bannerImage);
                            Stats.trackShow("show_pract_banner", options);

                            if (!TextUtils.isEmpty(data.getLinkUrl())) {
                                bannerImage.setOnClickListener(v -> {
                                    IntentNavigator.openWebUrl(activity, data.getLinkUrl());
                                    // Opening the link also passes the promotion id to the view
                                    // model's uploadProgress.
                                    activity.viewModel.uploadProgress(data.getId());

                                    Stats.trackAction("click_pract_banner", options);
                                });
                            }
                            bannerGroup.setVisibility(View.VISIBLE);
                        } else {
                            bannerGroup.setVisibility(View.GONE);
                        }
                    }, t -> {
                        bannerGroup.setVisibility(View.GONE);
                    });
        }
    }

    @Override
    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged( int state ) {
        // do nothing
    }
}
