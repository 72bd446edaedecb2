package com.youdao.reciteword.exam.choice;

import android.text.TextUtils;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Choice item for the Chinese meaning. Options are the first Chinese translation of other exam
 * items, plus answerWord's own Chinese as the answer.
 */
class ChineseChoiceData extends QuestionItem {

    final ChineseChoiceQuestion question;

    final ExamWord answerWord;

    /**
     * -1 means no option has been picked. The question view tests for exactly this value.
     */
    private int selectedIndex = -1;

    /**
     * Stays -1 until getOptions first builds the list.
     */
    private int answerIndex = -1;

    List<String> options = new ArrayList<>();

    ChineseChoiceData(ChineseChoiceQuestion question, ExamWord word, ExamWord answerWord) {
        super(word);
        this.question = question;
        this.answerWord = answerWord;
    }

    @Override
    public void setSelectedIndex(Object selectedIndex) {
        // Expects an Integer; a null or any other type fails the cast.
        this.selectedIndex = (int) selectedIndex;
    }

    @Override
    public Object getOptions() {
        // The list is built only once, so later calls return the same list and answerIndex keeps
        // pointing at the answer.
        if (CollectionUtils.isEmpty(options)) {
            List<ExamViewModel.ExamItem> list = question.getViewModel().getItems();
            Collections.shuffle(list);
            for (ExamViewModel.ExamItem item : list) {
                // Skips the answer word itself, items with no first translation or an empty
                // Chinese, and texts already added or equal to the answer.
                if (!item.wordId.equals(answerWord.getWordId())) {
                    if (!CollectionUtils.isEmpty(item.content.getTransModels()) &&
                            !TextUtils.isEmpty(item.content.getTransModels().get(0).getChinese())
                            && !options.contains(item.content.getTransModels().get(0).getChinese())
                            && !item.content.getTransModels().get(0).getChinese().equals(answerWord.getChinese())) {
                        options.add(item.content.getTransModels().get(0).getChinese());
                    }
                }
                // At most three distractors, so at most four options.
                if (options.size() >= 3) {
                    break;
                }
            }
            // put the correct answer at a random position among the distractors
            answerIndex = (int) (Math.random() * (options.size() + 1));
            // Example: with three distractors the index is 0 to 3; if none are found, the answer
            // is the only option, at index 0.
            options.add(answerIndex, answerWord.getChinese());
        }

        return options;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.select_chinese);
    }

    @Override
    public Object getWordId() {
        return answerWord.getWordId();
    }

    @Override
    public Object getAnswerIndex() {
        return answerIndex;
    }

    @Override
    public Object getSelectedIndex() {
        return selectedIndex;
    }
}
