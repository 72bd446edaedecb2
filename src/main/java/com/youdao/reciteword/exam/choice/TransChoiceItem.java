/*
 * Builds and caches the options for a translation-choice question: the first translation's
 * transOther text of up to three other words, plus the tested word's own text at a random index.
 * The first getOptions call builds the list and later calls reuse it, so the answer position stays
 * fixed. answerIndex is -1 before that first call, and selectedIndex is -1 until a choice is
 * stored.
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

class TransChoiceItem extends QuestionItem {
    final TransChoiceQuestion question;
    final ExamWord examWord;
    private int selectedIndex = -1;
    private int answerIndex = -1;
    List<String> options = new ArrayList<>();

    TransChoiceItem(TransChoiceQuestion question, ExamWord word, final ExamWord examWord) {
        super(word);
        this.question = question;
        this.examWord = examWord;
    }

    @Override
    public Object getOptions() {
        if (!CollectionUtils.isEmpty(options)) {
            return options;
        }

        // Read first so that distractors equal to the correct text can be excluded; if content or
        // translations are missing, the answer becomes an empty string.
        String value = "";
        try {
            value = this.examWord.getWordContent().getTransModels().get(0).getTransOther();
        } catch (Exception e) {
        }

        // Pick up to three distractors, then insert the correct answer at a random position
        List<ExamViewModel.ExamItem> list = question.getViewModel().getItems();
        Collections.shuffle(list);

        for (ExamViewModel.ExamItem item : list) {
            if (!item.wordId.equals(this.examWord.getWordId())) {
                // A candidate needs a non-empty first transOther that is neither already offered
                // nor equal to the answer, so all offered texts differ.
                if (!CollectionUtils.isEmpty(item.content.getTransModels())
                        && !TextUtils.isEmpty(item.content.getTransModels().get(0).getTransOther())
                        && !options.contains(item.content.getTransModels().get(0).getTransOther())
                        && !item.content.getTransModels().get(0).getTransOther().equals(value)) {
                    options.add(item.content.getTransModels().get(0).getTransOther());
                }
            }

            if (options.size() >= 3) {
                break;
            }
        }
        // Picks from 0..size inclusive; for example, two distractors found gives an index of 0, 1
        // or 2 in a final list of three.
        answerIndex = (int) (Math.random() * (options.size() + 1));

        options.add(answerIndex, value);

        return options;
    }

    @Override
    public Object getAnswerIndex() {
        return answerIndex;
    }

    @Override
    public Object getWordId() {
        return examWord.getWordId();
    }

    @Override
    public Object getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.word_trans_choice);
    }

    @Override
    public void setSelectedIndex(Object index) {
        selectedIndex = (int) index;
    }
}
