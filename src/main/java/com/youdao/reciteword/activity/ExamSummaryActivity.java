/*
 * Shows the result of an exam in one of two modes, chosen by the "messageid" intent extra. With an
 * id, the exam is rebuilt from the stored answers for that message, the message is marked state 2
 * and the score is saved against it. Without an id, the finished exam is taken from the
 * application-wide ExamModel and logged as an exam record; the recite time is then reset and the
 * shared model is cleared. Both modes list each word with whether it was answered right, compute a
 * whole-number percent, label it through ExamResult and start a sync. Share and rank buttons are
 * used only when the layout has them.
 */
package com.youdao.reciteword.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ExamSummaryAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.net.RequestManager;
import com.youdao.reciteword.common.net.http.request.RequestTask;
import com.youdao.reciteword.common.net.http.request.ResponseCallback;
import com.youdao.reciteword.common.constant.ExamResult;
import com.youdao.reciteword.common.task.TaskRunner;
import com.youdao.reciteword.common.share.ShareContent;
import com.youdao.reciteword.common.share.ShareHelper;
import com.youdao.reciteword.common.sync.SyncManager;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.BitmapUtils;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtil;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.ExamAnswer;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.QuestionModel;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.model.httpResponseModel.UserRank;
import com.youdao.reciteword.view.ExpandListView;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.YDProfileManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ExamSummaryActivity extends BaseActivity implements View.OnClickListener {
    @ViewId(R.id.toolbar_back)
    View backButton;
    @ViewId(R.id.toolbar_next_group)
    View nextGroupButton;
    @ViewId(R.id.summary_title)
    TextView titleText;
    @ViewId(R.id.summary_subtitle)
    TextView subtitleText;
    @ViewId(R.id.summary_middle_txt)
    TextView middleText;
    @ViewId(R.id.summary_listview)
    ExpandListView summaryListView;
    @ViewId(R.id.summary_header)
    View headerView;
    @ViewId(R.id.exam_share_btn)
    View shareButton;
    @ViewId(R.id.exam_rank_btn)
    View rankButton;

    private ExamModel examModel;
    private String messageId = null;
    private int[] backgroundIds = new int[]{R.drawable.exam_summary_bg_01,
            R.drawable.exam_summary_bg_02,
            R.drawable.exam_summary_bg_03,
            R.drawable.exam_summary_bg_04,
            R.drawable.exam_summary_bg_05,
            R.drawable.exam_summary_bg_06,
            R.drawable.exam_summary_bg_07,
            R.drawable.exam_summary_bg_08};
    int percent;

    @Override
    protected int getLayoutId() {
        // A message summary uses its own layout, and the null checks in initListener allow a
        // layout without the share or rank buttons.
        return messageId == null ? R.layout.activity_exam_summary : R.layout.activity_exam_summary_2;
    }

    @Override
    protected void initData() {
        messageId = getIntent().getStringExtra("messageid");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView(Bundle savedInstanceState) {
        if (messageId != null) {
            // Summary of an exam opened from a message: rebuild it from the stored answers
            nextGroupButton.setVisibility(View.INVISIBLE);
            // State 2 makes the message list open this summary, not the exam, next time.
            WordDao.setMessageState(messageId, 2);
            ArrayList<ExamAnswer> answers = (ArrayList<ExamAnswer>) WordDao.getExamAnswers(messageId);
            examModel = new ExamModel();
            examModel.setExamTotalNum(answers.size());
            examModel.setQuestionModels(new ArrayList<QuestionModel>());
            for (int i = 0; i < answers.size(); i++) {
                ExamAnswer answer = answers.get(i);
                // Only stored flags equal to 1 count as exercised or correct. For example, 10
                // answers with 7 exercised give a total of 10 and an exercised count of 7, and the
                // last page is then set to 7 as well.
                if (answer.getExercised() == 1)
                    examModel.setExamHaveExercised(examModel.getExamHaveExercised() + 1);
                examModel.getQuestionModels().add(
                        new QuestionModel(
                                WordDao.getWord(answer.getWordId()),
                                answer.getExercised() == 1,
                                answer.getCorrect() == 1));
            }
            examModel.setExamineLastPage(examModel.getExamHaveExercised());
        } else {
            examModel = WordApplication.getInstance().getExamModel();
            // A null model means the shared exam was already shown and cleared, so the user is
            // sent back to the main screen and nothing is recorded twice.
            if (examModel == null) {
                // The shared model was already shown and cleared, e.g. before this screen was
                // recreated, so there is nothing left to show or record.
                Navigator.returnToMain(context);
                finish();
                return;
            }
            // The record stores the current book, the question count, the current time and the
            // accumulated recite time. The recite time is then zeroed, so the next exam counts
            // from nothing.
            WordDao.addExamRecord(PreferenceClient.learnBook.getString(),
                    examModel.getExamTotalNum(),
                    System.currentTimeMillis(),
                    PreferenceClient.reciteTime.getInt());
            PreferenceClient.reciteTime.set(0);
            // The middle text is also set directly below, and this callback sets it again with the
            // word and day counts once the task is done.
            TaskRunner.run(new TaskRunner.TaskCallback() {
                @Override
                public void onDone() {
                    middleText.setText(String.format(getString(R.string.exam_summary_mid_txt), WordDao.getWordCount(), WordDao.getDayCount()));
                }
            });
        }

        ArrayList<WordModel> wordModels = new ArrayList<>();
        ArrayList<Boolean> isRight = new ArrayList<>();
        int true_num = 0;
        for (QuestionModel model : examModel.getQuestionModels()) {
            // Each word is read again from the store by its id rather than taken from the question
            // model, so the list shows the stored copy.
            wordModels.add(WordDao.getWord(model.getWordModel().getWordId()));
            isRight.add(model.isAnswerRight());
            if (model.isAnswerRight())
                true_num++;
        }
        ExamSummaryAdapter adapter;
        adapter = new ExamSummaryAdapter(context, wordModels, isRight, messageId == null);
        summaryListView.setAdapter(adapter);

        // Integer division truncates: 7 right out of 9 gives 700 / 9 = 77.
        percent = true_num * 100 / isRight.size();
        if (messageId == null) {
            middleText.setText(String.format(getString(R.string.exam_summary_mid_txt), WordDao.getWordCount(), WordDao.getDayCount()));
            HashMap<String, String> data = new HashMap<>();
            data.put("show", "word_number");
            data.put("word_number", WordDao.getWordCount() + "");
            Stats.sendEvent(data);
            titleText.setText(String.format(getString(R.string.exam_summary_title), percent));
            subtitleText.setText(getResources().getStringArray(R.array.exam_summary_words)
                    [ExamResult.fromPercent(percent).getIndex()]);
            // The same ExamResult index picks both the subtitle and one of the eight header
            // backgrounds.
            headerView.setBackground(BitmapUtils.getDrawable(context, backgroundIds[ExamResult.fromPercent(percent).getIndex()]));
        } else {
            // A message summary shows the bare percent number in place of the formatted title.
            titleText.setText(percent + "");
            subtitleText.setText(getResources().getStringArray(R.array.exam_summary_words)
                    [ExamResult.fromPercent(percent).getIndex()]);
        }
        if (messageId == null) {
            // Clearing the shared model makes a later initView without an id take the
            // return-to-main path above.
            WordApplication.getInstance().setExamModel((ExamModel) null);
        } else {
            WordDao.setMessageScore(messageId, percent);
        }
        // Sync runs after the local writes above: the exam record, or the message state and score.
        SyncManager.getInstance().sync(false, null);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        nextGroupButton.setOnClickListener(this);
        if (shareButton != null) shareButton.setOnClickListener(this);
        if (rankButton != null) rankButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In normal mode, leaving goes back to the main screen, while a message summary simply
        // closes back to where it was opened.
        if (messageId == null) Navigator.returnToMain(context);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                if (messageId == null) Navigator.returnToMain(context);
                finish();
                break;

            case R.id.toolbar_next_group:
                // The current group number is logged before the next group starts and this screen
                // closes.
                HashMap<String, String> data = new HashMap<>();
                data.put("show", "group_number");
                data.put("group_number", PreferenceClient.groupNum.get() + "");
                Stats.sendEvent(data);
                Navigator.startNextGroup(context);
                finish();
                break;

            case R.id.exam_share_btn:
                // The nickname is URI-encoded because it can hold spaces or other characters,
                // while the user id, day count, word count and percent are inserted as they are.
                // The percent comes from the value computed in initView.
                String userUrl = String.format(
                        "%s?username=%s&userid=%s&day=%d&word=%d&percent=%d",
                        "http://shared.example/dict/market/2017word/index.html",
                        Uri.encode(YDProfileManager.getInstance(context).getProfile().getNickname()),
                        YDUserManager.getInstance(context).getUserId(),
                        WordDao.getDayCount(),
                        WordDao.getWordCount(),
                        percent);
                String title = String.format(getString(R.string.share_title), WordDao.getDayCount(), WordDao.getWordCount());
                String desc = String.format(getString(R.string.share_desc), percent);
                ShareContent content = new ShareContent("http://images.example/image?id=186124600493923295&product=gouwu", userUrl, title, desc);
                ShareHelper.share(context, content);
                break;
            case R.id.exam_rank_btn:
                Stats.track(Stats.StatsType.action, "click_rank_summary");
                RequestManager.getInstance().fetchRank(new RequestTask(new ResponseCallback<UserRank>() {
                    @Override
                    public void onResponse(UserRank userRank) {
                        // A code other than 200 shows the server's reason in a toast; otherwise
                        // the rank screen opens with this UserRank as its extra.
                        if (userRank.getCode() != 200) {
                            ToastUtil.show(userRank.getReason());
                        } else {
                            Navigator.startExamRank(context, userRank);
                        }
                    }
                }, true, context.getString(R.string.exam_rank_error)), PreferenceClient.learnBook.getString());
                break;
            default:
                break;
        }
    }
}
