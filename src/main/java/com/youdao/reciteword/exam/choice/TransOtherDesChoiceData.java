/*
 * Holds a choice item where the user picks a word from up to three other exam word ids plus
 * word7's own id, placed at a random index. The options are built once and cached. getWordId
 * returns word7's transOther text, falling back to its Chinese, and getTitle gives the select_word
 * string.
 */
package com.youdao.reciteword.exam.choice;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TransOtherDesChoiceData extends QuestionItem {

    final TransOtherDesChoiceQuestion question;

    final ExamWord word7;

    private int selectedIndex = -1;

    private int answerIndex = -1;

    List<String> options = new ArrayList<>();

    TransOtherDesChoiceData(TransOtherDesChoiceQuestion question, ExamWord word, ExamWord word7) {
        super(word);
        this.question = question;
        this.word7 = word7;
    }

    @Override
    public void setSelectedIndex(Object selectedIndex) {
        this.selectedIndex = (int) selectedIndex;
    }

    @Override
    public Object getOptions() {
        if (CollectionUtils.isEmpty(options)) {
            List<ExamViewModel.ExamItem> list = question.getViewModel().getItems();
            Collections.shuffle(list);
            for (ExamViewModel.ExamItem item : list) {
                // Distractors are the raw word ids of other items, with no content check;
                // options.contains keeps them distinct.
                if (!item.wordId.equals(word7.getWordId()) && !options.contains(item.wordId)) {
                    options.add(item.wordId);
                }
                // Once three ids are collected the loop stops; with fewer items, fewer distractors
                // remain.
                if (options.size() >= 3) {
                    break;
                }
            }
            // put the correct answer at a random position among the distractors
            answerIndex = (int) (Math.random() * (options.size() + 1));
            // With three distractors the index is 0–3; with none, the list holds only word7's id
            // at 0.
            options.add(answerIndex, word7.getWordId());
        }

        return options;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.select_word);
    }

    @Override
    public Object getWordId() {
        try {
            // Returns a display text rather than an id. It gives the first translation's
            // transOther, or word7's Chinese when reading it throws on missing content or an empty
            // list; a null transOther is returned unchanged.
            return word7.getWordContent().getTransModels().get(0).getTransOther();
        } catch (Exception e) {
            return word7.getChinese();
        }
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
