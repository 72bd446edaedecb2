/*
 * Builds, once per item, the options for choosing a word's transOther text. It gathers up to three
 * distinct transOther texts from the first translation of other exam items and inserts word3's own
 * transOther at a random index. answerIndex and selectedIndex both start at -1; getOptions sets
 * the first and setSelectedIndex the second. getWordId reports word3's word id, and getTitle gives
 * the select_chinese_other string.
 */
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

class TransOtherChoiceData extends QuestionItem {

    final TransOtherChoiceQuestion question;

    /**
     * Supplies the answer text and the id that is left out of the distractors.
     */
    final ExamWord word3;

    private int selectedIndex = -1;

    private int answerIndex = -1;

    List<String> options = new ArrayList<>();

    TransOtherChoiceData(TransOtherChoiceQuestion question, ExamWord word, ExamWord word3) {
        super(word);
        this.question = question;
        this.word3 = word3;
    }

    @Override
    public void setSelectedIndex(Object selectedIndex) {
        this.selectedIndex = (int) selectedIndex;
    }

    @Override
    public Object getOptions() {
        // The options are built only on a call that finds the list empty, so answerIndex stays
        // fixed afterwards.
        if (CollectionUtils.isEmpty(options)) {
            // A failed lookup leaves the answer empty, and it is still put at answerIndex.
            String transOther = "";
            try {
                // A null content, a null list or an empty list all throw here. If getTransOther
                // itself returns null, nothing throws and null becomes the answer.
                transOther = word3.getWordContent().getTransModels().get(0).getTransOther();
            } catch (Exception e) {
                // no translation available, the answer stays empty
            }
            List<ExamViewModel.ExamItem> list = question.getViewModel().getItems();
            // The in-place shuffle makes the first qualifying items a random pick.
            Collections.shuffle(list);
            for (ExamViewModel.ExamItem item : list) {
                // Skips the answer word, items with no first translation or no transOther text,
                // and texts already added or equal to the answer.
                if (!item.wordId.equals(word3.getWordId())) {
                    // With an empty answer, any non-empty text passes the last test.
                    // TextUtils.isEmpty has already dropped items whose text is null or empty.
                    if (!CollectionUtils.isEmpty(item.content.getTransModels()) &&
                            !TextUtils.isEmpty(item.content.getTransModels().get(0).getTransOther())
                            && !options.contains(item.content.getTransModels().get(0).getTransOther())
                            && !item.content.getTransModels().get(0).getTransOther().equals(transOther)) {
                        options.add(item.content.getTransModels().get(0).getTransOther());
                    }
                }
                // This check runs after every item, so the list never holds more than three
                // distractors.
                if (options.size() >= 3) {
                    break;
                }
            }
            // put the correct answer at a random position among the distractors
            answerIndex = (int) (Math.random() * (options.size() + 1));
            // With two distractors, Math.random() times 3 truncates to 0, 1 or 2, and the answer
            // goes in that slot, shifting any later entry right.
            options.add(answerIndex, transOther);
        }

        return options;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.select_chinese_other);
    }

    @Override
    public Object getWordId() {
        return word3.getWordId();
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
