/*
 * Shows the outcome of the exam held in the application-wide ExamModel and records it.
 * setupContent loads that model, closing the screen if it or its question list is absent, then
 * builds per-word results and the percentage score, adds two header views, saves a recite record,
 * and binds the list. The shared exam model is cleared at the end, so this screen consumes it
 * once. The header's text and background are chosen by the score's ExamResult index, and its rank
 * and share buttons are handled in onClick.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.activity.base.GradientToolbarActivity;
import com.youdao.reciteword.adapter.base.ItemAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.constant.ExamResult;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.share.ShareUtils;
import com.youdao.reciteword.common.task.TaskExecute;
import com.youdao.reciteword.common.task.TaskExecute.TaskCallback;
import com.youdao.reciteword.common.utils.ExamRouter;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.QuestionModel;
import com.youdao.reciteword.model.WordExamResult;
import com.youdao.reciteword.model.WordModel;
import com.youdao.reciteword.view.CirclePercentView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Result screen after an exam, with a score header, learned-word counts and a row per word showing
 * its progress.
 */
public class ExamResultActivity extends GradientToolbarActivity implements View.OnClickListener {

    @ViewId(android.R.id.list)
    ListView listView3;
    private ExamModel model;
    private int rightRate;
    private List<WordExamResult> results;
    private TextView headerTextView;
    /**
     * Eight header backgrounds indexed by ExamResult.fromRate(rightRate).getIndex(), the same
     * index used for the summary words array.
     */
    private int[] summaryBackgrounds = new int[] {
            R.drawable.exam_summary_bg_01, R.drawable.exam_summary_bg_02,
            R.drawable.exam_summary_bg_03, R.drawable.exam_summary_bg_04,
            R.drawable.exam_summary_bg_05, R.drawable.exam_summary_bg_06,
            R.drawable.exam_summary_bg_07, R.drawable.exam_summary_bg_08,
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_result;
    }

    @Override
    protected void setupViews() {
        // The super call runs first so the toolbar views, including rightTextView, exist before
        // they are set up here.
        super.setupViews();

        // The right toolbar button sends a stats event with the current group number setting, then
        // opens the group-number setting and closes this screen.
        if (rightTextView != null) {
            rightTextView.setText("\u4e0b\u4e00\u7ec4");
            rightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> stats = new HashMap<String, String>();
                    stats.put("show", "group_number");
                    stats.put("group_number", PreferenceClient.groupNum.getInt() + "");
                    Stats.sendEvent(stats);
                    ExamRouter.toGroupNumberSetting(context);
                    finish();
                }
            });
        }
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // Without a model or question list there is nothing to show, so the screen closes before
        // any header or list is built.
        if (!loadExamModel()) {
            finish();
            return;
        }
        // buildResults must precede addHeaders, which reads rightRate, and recordExam must run
        // before the model is set to null below.
        buildResults();
        addHeaders();
        recordExam();
        setupAdapter();

        // Clearing both the field and the application's copy means a second entry to this screen
        // without a new exam finishes at once.
        model = null;
        WordApplication.getInstance().setExamModel(null);
    }

    private void setupAdapter() {
        listView3.setAdapter(new ItemAdapter<WordExamResult>(this, results, R.layout.summary_list_item) {
            @Override
            public void bindData(int position, ViewHolder holder, WordExamResult item) {
                holder.setText(R.id.word_tv, item.getWordHead());
                holder.setText(R.id.word_explain_tv, item.getWordTranslation());
                holder.setVisibility(R.id.tab_wrong_view, item.isCorrect() ? View.GONE : View.VISIBLE);
                CirclePercentView progressView = (CirclePercentView) holder.getView(R.id.progress_view);
                progressView.setPercent(item.getProgress());
            }
        });
    }

    private boolean loadExamModel() {
        model = WordApplication.getInstance().getExamModel();
        // False when there is no exam model or it holds no question list.
        return model == null || model.getQuestionModels() == null ? false : true;
    }

    private void buildResults() {
        // The results list is sized to the number of questions, and each question becomes one
        // result row.
        final int totalNum = model.getQuestionModels().size();
        results = new ArrayList<>(totalNum);

        int correctNum = 0;
        for (QuestionModel questionModel : model.getQuestionModels()) {
            if (questionModel.isAnswerRight()) {
                correctNum++;
            }
        }
        // Double arithmetic, then truncation: 3 right of 8 gives 37.5, stored as 37. With zero
        // questions NaN results and the int cast gives 0.
        rightRate = (int) (100.0 * correctNum / totalNum);
        List<String> wordIds = new ArrayList<>(totalNum);
        for (QuestionModel questionModel : model.getQuestionModels()) {
            wordIds.add(questionModel.getWordModel().getWordId());
        }
        // Word models are loaded in one batch and paired with questions by index, so this list
        // must match the question order.
        List<WordModel> wordModels = WordDao.getWordModels(wordIds);
        for (int i = 0; i < totalNum; i++) {
            WordModel wordModel = wordModels.get(i);
            int groupId = WordDao.getWordLevel(wordModel.getWordId());
            // Level-based offset passed as the row's progress, for example level 2 gives 25.
            int offset = groupId * 25 - 25;
            boolean correct = model.getQuestionModels().get(i).isAnswerRight();
            results.add(new WordExamResult(wordModel.getWordId(), wordModel.getWordHead(),
                    wordModel.getWordContentModel().getTranslationSingle(), offset, correct));
        }
    }

    private void addHeaders() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_exam_result_header,
                listView3, false);
        TextView summaryTitle = (TextView) headerView.findViewById(R.id.summary_title);
        // The exam_summary_title string is used as a format pattern with the rate as its argument.
        summaryTitle.setText(String.format(getString(R.string.exam_summary_title), rightRate));
        TextView summarySubtitle = (TextView) headerView.findViewById(R.id.summary_subtitle);
        // One ExamResult index selects both the summary phrase here and the header background
        // below, so the words array and summaryBackgrounds must have matching entries.
        summarySubtitle
                .setText(getResources().getStringArray(R.array.exam_summary_words)[ExamResult.fromRate(
                        rightRate).getIndex()]);
        // 设置背景
        headerView.setBackgroundResource(summaryBackgrounds[ExamResult.fromRate(rightRate).getIndex()]);
        TextView rankBtn = (TextView) headerView.findViewById(R.id.exam_rank_btn);
        rankBtn.setOnClickListener(this);
        TextView shareBtn = (TextView) headerView.findViewById(R.id.exam_share_btn);
        shareBtn.setOnClickListener(this);
        listView3.addHeaderView(headerView);
        // A second header, a single TextView, later filled with learned and total word counts by
        // recordExam.
        headerTextView = (TextView) LayoutInflater.from(this).inflate(
                R.layout.layout_header_text, listView3, false);
        listView3.addHeaderView(headerTextView);
    }

    /**
     * Saves a recite record for the current book with the exam's total, the current time and the
     * accumulated recite time, then resets that time.
     */
    private void recordExam() {
        // 保存
        // save recite word record
        WordDao.saveReciteRecord(PreferenceClient.learnBook.getString(), model.getExamTotalNum(),
                  System.currentTimeMillis(),
                  PreferenceClient.reciteTime.getInt());
        // Resetting after the save keeps the next session's recite time from including this one.
        PreferenceClient.reciteTime.setInt(0);
        // The counts are queried through TaskExecute and written into the second header view once
        // the callback runs.
        if (headerTextView != null) {
            TaskCallback callback = new TaskCallback() {
                @Override
                public void onTask() {
                    headerTextView.setText(String.format(
                            getString(R.string.exam_summary_mid_txt), WordDao.countLearnedWords(),
                            WordDao.countAllWords()));
                }
            };
            TaskExecute.execute(callback);
        }

    }

    /**
     * Back returns to the home screen and closes this one.
     */
    @Override
    public void onBackPressed() {
        ExamRouter.toHome(context);
        finish();
    }

    /**
     * The rank and share buttons in the header both use this listener, and share passes the
     * current rate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_rank_btn:
                ExamRouter.toRank(context);
                break;
            case R.id.exam_share_btn:
                ShareUtils.shareExamResult(this, rightRate);
                break;
        }
    }

}
