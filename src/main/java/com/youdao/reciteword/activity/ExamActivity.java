/*
 * Runs a quiz on a pager with two pages per question: an even page holds the question and the odd
 * page after it the answer. With a "messageid" extra, the questions are rebuilt from stored
 * ExamAnswer rows and their words, and progress is written back through WordDao. Otherwise the
 * exam model shared through WordApplication is reused. Paging by swipe is disabled: answerListener
 * records results and moves one page forward 1.5 s after a correct answer. touchListener turns a
 * left swipe on an answer page into the next question, or into the result screen after the last
 * page. Time spent on screen is added to reciteTime.
 */
package com.youdao.reciteword.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ExamPagerAdapter;
import com.youdao.reciteword.audio.AudioPlayer;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.DelayUtil;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.ExamAnswer;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.QuestionModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.strategy.ExamQuestionBuilder;
import com.youdao.reciteword.view.CustomViewPager;
import com.youdao.reciteword.view.ExamAnswerView;
import com.youdao.reciteword.view.ProgressLineView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExamActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar_back)
    private View toolbarBack;
    @ViewId(R.id.toolbar_title)
    private TextView titleView;
    @ViewId(R.id.viewpager)
    private CustomViewPager viewPager;
    @ViewId(R.id.progress_line_view)
    private ProgressLineView progressView;
    private ExamModel examModel;
    private ExamPagerAdapter pagerAdapter;
    public long startTime = 0;
    private String messageId = null;

    private float swipeDownX, swipeDownY, swipeDeltaX, swipeDeltaY;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void initParams() {
        messageId = getIntent().getStringExtra("messageid");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // For a stored exam, the total is the row count and the progress is the number of rows
        // marked exercised, e.g. 3 of 10 rows give total 10 and progress 3.
        if (messageId != null) {
            examModel = new ExamModel();
            List<ExamAnswer> messageExamResults = WordDao.getExamAnswers(messageId);
            examModel.setExamTotalNum(messageExamResults.size());
            ArrayList<WordModel> examWords = new ArrayList<>();
            for (int i = 0; i < messageExamResults.size(); i++) {
                ExamAnswer examAnswer = messageExamResults.get(i);
                if (examAnswer.getExercised() == 1) {
                    examModel.setExamHaveExercised(examModel.getExamHaveExercised() + 1);
                }
                examWords.add(WordDao.getWord(examAnswer.getWordId()));
            }
            // Both branches resume at the exercised count, so a partly done exam reopens at its
            // next unanswered question.
            examModel.setExamineLastPage(examModel.getExamHaveExercised());
            ExamQuestionBuilder examQuestionBuilder = new ExamQuestionBuilder(examWords);
            examModel.setQuestionModels(examQuestionBuilder.buildQuestions(false, ""));
        } else {
            examModel = WordApplication.getInstance().getExamModel();
            examModel.setExamineLastPage(examModel.getExamHaveExercised());
        }

        // The title shows a 1-based question number, e.g. 3 exercised of 10 gives "测试  4/10".
        titleView.setText(String.format("测试  %d/%d", examModel.getExamHaveExercised() + 1, examModel.getExamTotalNum()));
        progressView.setDivider_num(examModel.getExamTotalNum());
        progressView.setCurrent_progress(examModel.getExamHaveExercised(), 0);
        pagerAdapter = new ExamPagerAdapter(context, examModel, messageId != null, answerListener);
        pagerAdapter.setTouchListener(touchListener);
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // A question index maps to page index times two, so resuming at question 3 opens page 6,
        // the question page.
        viewPager.setCurrentItem(examModel.getExamineLastPage() * 2);
    }

    @Override
    protected void initListeners() {
        toolbarBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startTime marks each resume, so onPause adds only the time since the screen last became
        // visible.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long period = System.currentTimeMillis() - startTime;
        // The elapsed milliseconds are divided by 1000 with integer division before being added,
        // so 2999 ms adds 2 seconds.
        PreferenceClient.reciteTime.setInt((int) (period / 1000 + PreferenceClient.reciteTime.getInt()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "test");
                Stats.trackAction("click_study_back", map);
                finish();
                break;
        }
    }

    private ExamAnswerView.AnswerStateListener answerListener = new ExamAnswerView.AnswerStateListener() {

        @Override
        public void onWrong() {
        }

        @Override
        public void onCorrect() {
            // For a stored exam the word is marked exercised at once, so reopening the exam counts
            // it toward the resume point.
            if (messageId != null) {
                QuestionModel questionModel = examModel.getQuestionModels().get(viewPager.getCurrentItem() / 2);
                WordDao.updateExerciseState(messageId, questionModel.getWordModel().getWordId(), 1);
            }
            // After 1500 ms the pager advances by one page with animation and the adapter is told
            // to refresh.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    pagerAdapter.notifyDataSetChanged();
                }
            }, 1500L);
        }

        @Override
        public void onAnswered(boolean isCorrect) {
            // Dividing the page index by two maps both pages of a question to the same
            // QuestionModel.
            QuestionModel questionModel = examModel.getQuestionModels().get(viewPager.getCurrentItem() / 2);
            questionModel.setAnswerRight(isCorrect);
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("answer", isCorrect ? "right" : "wrong");
            stringStringHashMap.put("source", questionModel.getType().toString());
            // "remote" is reported for the shared exam and "local" for one rebuilt from stored
            // answers.
            stringStringHashMap.put("type", messageId == null ? "remote" : "local");
            Stats.trackAction("test_result", stringStringHashMap);

            // A stored exam writes a 1 or 0 result per word. The shared exam instead counts
            // correct answers as learned, marks the word remembered only if help was used on it
            // before, and marks wrong answers forgotten. A wrong answer vibrates for 300 ms in
            // both cases.
            if (messageId != null) {
                WordDao.updateAnswerResult(messageId, questionModel.getWordModel().getWordId(), isCorrect ? 1 : 0);
                if (isCorrect) {
                    AudioPlayer.getInstance().playAnswerSound(true);
                } else {
                    DelayUtil.vibrate((Activity) context, 300L);
                }
            } else {
                if (isCorrect) {
                    AudioPlayer.getInstance().playAnswerSound(true);
                    examModel.setExamHaveLearned(examModel.getExamHaveLearned() + 1);
                    if (questionModel.isHasHelpedBefore()) {
                        WordDao.markWordRemembered(questionModel.getWordModel().getWordId());
                    }
                } else {
                    WordDao.markWordForgotten(questionModel.getWordModel().getWordId());
                    DelayUtil.vibrate((Activity) context, 300L);
                }
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down event resets the deltas and records where the gesture started, for
                    // comparison on release.
                    swipeDeltaX = swipeDeltaY = 0f;
                    swipeDownX = event.getX();
                    swipeDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float upX = event.getX(), upY = event.getY();
                    swipeDeltaX = upX - swipeDownX;
                    swipeDeltaY = Math.abs(upY - swipeDownY);
                    // a left swipe on an answer page moves on to the next question
                    if (swipeDeltaX < -100f && swipeDeltaY < Math.abs(swipeDeltaX) / 2
                            && viewPager.getCurrentItem() % 2 == 1) {
                        // On the last page the model is stored in WordApplication before the
                        // result screen opens, so that screen can read it.
                        if (viewPager.getCurrentItem() >= pagerAdapter.getCount() - 1) {
                            WordApplication.getInstance().setExamModel(examModel);
                            Navigator.startExamResultActivity(context, messageId);
                            finish();
                        }
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                        AudioPlayer.stop();
                        // Progress counts completed questions. The title is updated only while
                        // another question remains, so it keeps the last number after the final
                        // swipe.
                        examModel.setExamHaveExercised(examModel.getExamHaveExercised() + 1);
                        if (examModel.getExamHaveExercised() < examModel.getExamTotalNum()) {
                            titleView.setText(String.format("测试  %d/%d", examModel.getExamHaveExercised() + 1, examModel.getExamTotalNum()));
                        }
                        progressView.setCurrent_progress(examModel.getExamHaveExercised(), 0);
                        // An accepted swipe returns true and consumes the event; every other event
                        // returns false so the page's own views still receive it.
                        return result;
                    }
                    break;
            }
            return false;
        }


    };
}
