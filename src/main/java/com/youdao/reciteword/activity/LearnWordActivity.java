/*
 * Runs the word-card study screen. A ViewPager shows one card per word from the LearningModel held
 * by WordApplication. Each page change updates the learned and forgotten counters, the progress
 * line and the toolbar counter. initData must run before bindListeners, because it fetches the
 * model that bindListeners reads to restore the last page. When the adapter reports that the exam
 * should start, failed words flag their exam questions, the shared learning model is cleared and
 * ExamActivity replaces this screen. onPause writes the current page back into the model and adds
 * the time spent on screen to a preference.
 */
package com.youdao.reciteword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.LearnWordPagerAdapter;
import com.youdao.reciteword.animation.SlideOutPageTransformer;
import com.youdao.reciteword.audio.AudioPlayer;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.StatusBarUtil;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.common.utils.LogUtil;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.model.CardItemModel;
import com.youdao.reciteword.model.LearningModel;
import com.youdao.reciteword.model.QuestionModel;
import com.youdao.reciteword.view.CirclePercentView;
import com.youdao.reciteword.view.GuidePopup;
import com.youdao.reciteword.view.ProgressLineView;

import java.util.ArrayList;
import java.util.HashMap;

public class LearnWordActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar_back)
    private View toolbarBack;
    @ViewId(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewId(R.id.toolbar_setting)
    private View toolbarSetting;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;
    @ViewId(R.id.progress_line_view)
    private ProgressLineView progressLineView;

    private LearningModel learningModel;
    private LearnWordPagerAdapter pagerAdapter;
    /**
     * Static, so it outlives this activity instance; within this class it is only ever set to
     * true, in onExamStart.
     */
    public static boolean examStarted = false;
    /**
     * Set in onResume; onPause subtracts it from the current time to get how long the screen was
     * in the foreground.
     */
    public long resumeTimeMillis = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learnword;
    }

    @Override
    protected void initHook() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPageTransformer(true, new SlideOutPageTransformer());
        // The model is placed in WordApplication by PreviewWordActivity's start button before this
        // screen opens, so it must be non-null here.
        learningModel = WordApplication.getInstance().getLearningModel();
        // One divider per card, so each learned or forgotten card fills one segment.
        progressLineView.setDivider_num(learningModel.getLearnTotalNum());
        // The adapter calls testStartListener.onExamStart when the exam should begin.
        pagerAdapter = new LearnWordPagerAdapter(context, learningModel, testStartListener);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void bindListeners() {
        toolbarBack.setOnClickListener(this);
        toolbarSetting.setOnClickListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Both positions start at the saved page, so the first onPageSelected for that page sees
        // no movement and changes no counters.
        currentPosition = previousPosition = learningModel.getLearnLastPage();
        viewPager.setCurrentItem(learningModel.getLearnLastPage());
        // After 500 ms the page views are likely attached, so findViewWithTag can locate the
        // restored card. Re-running the selection logic then draws its progress ring and plays
        // auto audio even if no page-change callback fired.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        },500);
    }

    private int currentPosition = 0;
    private int previousPosition = 0;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A repeated call for the same page leaves both fields unchanged, so the direction
            // checks below still compare against the page before it.
            if (currentPosition != position) {
                previousPosition = currentPosition;
                currentPosition = position;
            }

            // Positions up to the card count are handled; the count itself is the page after the
            // last card, which the backward branch treats specially.
            if (position <= learningModel.getCardItemModels().size()) {
                // 使用‘pagerRootView’+position作为tag定位RootView, 用来进行ProgressView动画
                View rootView = viewPager.findViewWithTag("pagerRootView" + position);
                if (rootView != null) {
                    showFuncGuide(2);
                    CirclePercentView progressView = (CirclePercentView) rootView.findViewById(R.id.progress_view);
                    // Learn level maps to a quarter circle per step above 1, e.g. level 3 gives (3
                    // - 1) * 25 = 50%.
                    int percentage = (WordDao.getLearnLevel(learningModel.getCardItemModels().get(position).getWordId()) - 1) * 25;
                    progressView.setPercent(percentage);
                    // Stops any current audio, then simulates a tap on the pronunciation area so
                    // the card's own click handler plays the word.
                    if (PreferenceClient.phoneAutoPlay.getBoolean()) {
                        AudioPlayer.stop();
                        View view = rootView.findViewById(R.id.phone_layout);
                        if (view != null)
                            view.performClick();
                    }
                }
                // Moving back undoes what the forward move added. Coming back from the page past
                // the last card removes one learned word. Otherwise the card returned to decides:
                // if its explanation was viewed, forgotten drops by one, else learned does.
                if (previousPosition > position) {
                    // 向右滑, 回到上一张卡片
                    LogUtil.info("zj test","backward!!");
                    Stats.track(Stats.StatsType.action, "slide_right");
                    if (previousPosition >= learningModel.getCardItemModels().size()) {
                        learningModel.setLearnHaveLearned(learningModel.getLearnHaveLearned() - 1);
                    } else if (learningModel.getCardItemModels().get(position).isHasViewExplain()) {
                        learningModel.setLearnHaveForgotten(learningModel.getLearnHaveForgotten() - 1);
                    } else {
                        learningModel.setLearnHaveLearned(learningModel.getLearnHaveLearned() - 1);
                    }
                } else if (previousPosition < position) {
                    // 向左滑, 进入下一张卡片
                    if (previousPosition < 0)
                        return;
                    LogUtil.info("zj test", "forward!!");
                    HashMap<String, String> map = new HashMap<>();
                    // The card being left decides the category. For example, leaving card 3 after
                    // viewing its explanation adds 1 to forgotten; swiping back to card 3
                    // subtracts it again.
                    if (learningModel.getCardItemModels().get(previousPosition).isHasViewExplain()) {
                        map.put("type", "with_content");
                        learningModel.setLearnHaveForgotten(learningModel.getLearnHaveForgotten() + 1);
                    } else {
                        map.put("type", "without_content");
                        learningModel.setLearnHaveLearned(learningModel.getLearnHaveLearned() + 1);
                    }
                    Stats.trackAction("slide_left", map);
                    // isHasWriteDB stores each word in the database only once, even when it is
                    // swiped past again; the counters still change on every move.
                    if (!learningModel.getCardItemModels().get(previousPosition).isHasWriteDB()) {
                        WordDao.saveLearnedWord(learningModel.getCardItemModels().get(previousPosition).getWordId());
                        learningModel.getCardItemModels().get(previousPosition).setHasWriteDB(true);
                    }
                }
                LogUtil.info("zj test", String.format("learn: %d, forget: %d",
                        learningModel.getLearnHaveLearned(), learningModel.getLearnHaveForgotten()));
                progressLineView.setCurrent_progress(learningModel.getLearnHaveLearned(), learningModel.getLearnHaveForgotten());
                // The title shows the next card number, e.g. 4 learned of 10 gives "5/10". Once
                // learned reaches the total, the title keeps its last value.
                if (learningModel.getLearnHaveLearned() < learningModel.getLearnTotalNum()) {
                    toolbarTitle.setText(String.format("单词卡片  %d/%d", learningModel.getLearnHaveLearned() + 1, learningModel.getLearnTotalNum()));
                }
                LogUtil.info("zj test", String.format("previousPage: %d, position: %d", previousPosition, position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Collects the ids of cards marked failed and flags each exam question for one of those words
     * with setHasHelpedBefore. The inner break stops after the first match. The ExamModel must
     * already be in WordApplication; PreviewWordActivity sets it together with the learning model.
     */
    private LearnWordPagerAdapter.ExamListener testStartListener = new LearnWordPagerAdapter.ExamListener() {
        @Override
        public void onExamStart() {
            ArrayList<String> lastLearnWordIds = new ArrayList<String>();
            for (CardItemModel cardItemModel : learningModel.getCardItemModels()) {
                if (cardItemModel.isHasFailed())
                    lastLearnWordIds.add(cardItemModel.getWordId());
            }

            for (QuestionModel questionModel : WordApplication.getInstance().getExamModel().getQuestionModels()) {
                for (String wordId : lastLearnWordIds) {
                    if (wordId.equals(questionModel.getWordModel().getWordId())) {
                        questionModel.setHasHelpedBefore(true);
                        break;
                    }
                }
            }
            WordApplication.getInstance().setLearningModel((LearningModel) null);
            Stats.track(Stats.StatsType.action, "go_test");
            examStarted = true;
            Intent intent = new Intent(context, ExamActivity.class);
            startActivity(intent);
            finish();
        }
    };

    // Each guide is shown only once; its bit in funcGuide marks it as shown
    private void showFuncGuide(final int funcGuideType) {
        // funcGuideType picks a bit, e.g. type 2 checks and sets 1 << 2 = 4 and type 3 uses 8;
        // PreviewWordActivity uses the value 2.
        int flag = PreferenceClient.funcGuide.getInt();
        if ((flag & 1 << funcGuideType) > 0)
            return;
        // The bit is saved before the popup is shown, so the guide counts as seen even if it is
        // never tapped.
        PreferenceClient.funcGuide.setInt(flag | 1 << funcGuideType);
        View root = LayoutInflater.from(context).inflate(R.layout.func_guide_layout, rootLayout, false);
        ImageView imageView = (ImageView) root.findViewById(R.id.guide_img);
        // Type 2 centres a fixed-size image; type 3 pins a larger one to the bottom-left with
        // margins.
        if (funcGuideType == 2) {
            imageView.setImageResource(R.drawable.learn_guide_img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            params.height = AppUtils.dp2px(context, 144);
            params.width = AppUtils.dp2px(context, 224);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(params);
        } else if (funcGuideType == 3) {
            imageView.setImageResource(R.drawable.learn_guide_img_2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            imageView.setLayoutParams(params);
            params.height = AppUtils.dp2px(context, 183);
            params.width = AppUtils.dp2px(context, 259);
            params.leftMargin = AppUtils.dp2px(context, 15);
            params.bottomMargin = AppUtils.dp2px(context, 10);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setLayoutParams(params);
        }
        final View popupView = root;
        // The popup takes rootLayout's measured size, so it needs a completed layout pass; the 500
        // ms delayed selection in bindListeners provides one on first entry.
        final GuidePopup pop = new GuidePopup.Builder(this).setContentView(popupView).setSize(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight()).setOutsideTouchable(false).build().showAtLocation(rootLayout, Gravity.CENTER, 0, StatusBarUtil.getStatusBarHeight(this));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                // Dismissing the type 2 guide chains straight into the type 3 guide, which shows
                // only if its own bit is still clear.
                if (funcGuideType == 2) {
                    showFuncGuide(3);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The saved page lets bindListeners restore this card on the next visit.
        learningModel.setLearnLastPage(viewPager.getCurrentItem());
        long currentMillis = System.currentTimeMillis();
        long timeinterval = currentMillis - resumeTimeMillis;
        // Adds the whole seconds since onResume, e.g. 90,700 ms adds 90; the remainder is dropped.
        PreferenceClient.reciteTime.setInt((int) (timeinterval / 1000 + PreferenceClient.reciteTime.getInt()));
    }

    @Override
    public void onClick(View v) {
        // Back logs the "card" source and closes the screen; settings opens on top of it without
        // closing it.
        switch (v.getId()) {
            case R.id.toolbar_back: {
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "card");
                Stats.trackAction("click_study_back", params);
                finish();
                break;
            }
            case R.id.toolbar_setting: {
                Navigator.openSettings(context);
                break;
            }
        }
    }

}
