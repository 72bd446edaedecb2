/*
 * Shows the result of a word check identified by the "message_id" intent extra. setupContent first
 * builds the per-word results and the percentage score from the words stored for that message,
 * then adds a header showing the score, then binds the word list. It then saves the score back
 * under the same message id. loadResults must run first because both the header and the saved
 * score read the rightRate it sets.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.GradientToolbarActivity;
import com.youdao.reciteword.adapter.base.ItemAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.constant.ExamResult;
import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.WordEntity;
import com.youdao.reciteword.model.WordExamResult;
import com.youdao.reciteword.model.WordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing each checked word with its translation, marking the wrong ones.
 */
public class CheckResultActivity extends GradientToolbarActivity {
    @ViewId(android.R.id.list)
    ListView listView2;

    /**
     * Whole-number percentage of correct words, 0 to 100, set by loadResults.
     */
    private int rightRate;
    private List<WordExamResult> results;
    /**
     * Key for every WordDao call on this screen; read from the intent in initData, which runs
     * before setupContent.
     */
    private String messageId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_result;
    }

    @Override
    protected void initData() {
        messageId = getIntent().getStringExtra("message_id");
    }

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // Order matters: addSummaryHeader and saveCheckScore both read rightRate, and setupAdapter
        // reads results, and loadResults fills both.
        loadResults();
        addSummaryHeader();
        setupAdapter();
        // Stores the rate computed above, so a reopened check records the latest score.
        WordDao.saveCheckScore(messageId, rightRate);
    }

    private void addSummaryHeader() {
        // The header is inflated against the list with attachToRoot false, so it gets list layout
        // params but is attached only by addHeaderView below.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_check_result_header,
                listView2, false);
        // 设置头部文字
        ((TextView) view.findViewById(R.id.summary_title)).setText(String.valueOf(rightRate));
        ((TextView) view.findViewById(R.id.summary_subtitle))
                .setText(getResources().getStringArray(R.array.exam_summary_words)
                        [ExamResult.fromRate(rightRate).getIndex()]);
        // The header is added before setupAdapter sets the adapter, as ListView expects header
        // views to be added first.
        listView2.addHeaderView(view);
    }

    private void setupAdapter() {
        // Each row shows the word head and a single translation line.
        listView2.setAdapter(new ItemAdapter<WordExamResult>(this, results, R.layout.check_list_item) {
            @Override
            public void bindData(int position, ViewHolder holder, WordExamResult item) {
                holder.setText(R.id.word_tv, item.getWordHead());
                holder.setText(R.id.word_explain_tv, item.getWordTranslation());
                // The wrong-answer marker is hidden for correct words and shown for wrong ones.
                holder.setVisibility(R.id.tab_wrong_view, item.isCorrect() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Marks the message with state 2, loads its words, and turns them into WordExamResult rows
     * while counting the correct ones.
     */
    private void loadResults() {
        int index = 2;
        WordDao.updateMessageState(messageId, index);
        List<WordEntity> words = WordDao.getMessageWords(messageId);
        final int totalNum = words.size();
        results = new ArrayList<>(totalNum);
        // load word models
        List<String> wordIds = new ArrayList<>(totalNum);
        for (WordEntity wordEntity : words) {
            wordIds.add(wordEntity.getWordId());
        }
        // Word models are fetched in one batch by id and then matched to the entities by position,
        // so this list must come back in the same order and size as words.
        List<WordModel> wordModels = WordDao.getWordModels(wordIds);
        int correctNum = 0;
        for (int i = 0; i < totalNum; i++) {
            WordModel wordModel = wordModels.get(i);
            int groupId = WordDao.getWordLevel(wordModel.getWordId());
            // Offset derived from the word's level, for example level 3 gives 3 * 25 - 25 = 50,
            // and level 1 gives 0.
            int offset = groupId * 25 - 25;
            // A stored result of 1 counts as correct; any other value counts as wrong.
            boolean correct = words.get(i).getResult() == 1;
            results.add(new WordExamResult(wordModel.getWordId(), wordModel.getWordHead(),
                    wordModel.getWordContentModel().getTranslationSingle(), offset, correct));
            if (correct) {
                correctNum++;
            }
        }

        // Multiplying by 100.0 makes this floating-point division before truncation: 7 of 9
        // correct gives 77.7, stored as 77. With no words the division yields NaN, which the int
        // cast turns into 0.
        rightRate = (int) (100.0 * correctNum / totalNum);
    }
}
