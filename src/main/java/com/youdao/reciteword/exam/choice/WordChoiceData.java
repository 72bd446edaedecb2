/*
 * Holds a choice item for DesWordChoiceQuestion. The options are up to three other exam word ids
 * plus word5's id, placed at a random index, built on the first getOptions call and cached.
 * selectedIndex and answerIndex start at -1, and getTitle gives the select_word string.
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

class WordChoiceData extends QuestionItem {

    final DesWordChoiceQuestion question;

    /**
     * Supplies the answer id and the Chinese text that getWordId reports.
     */
    final ExamWord word5;

    private int selectedIndex = -1;

    private int answerIndex = -1;

    List<String> options = new ArrayList<>();

    WordChoiceData(DesWordChoiceQuestion question, ExamWord word, ExamWord word5) {
        super(word);
        this.question = question;
        this.word5 = word5;
    }

    @Override
    public void setSelectedIndex(Object selectedIndex) {
        // The cast expects an Integer.
        this.selectedIndex = (int) selectedIndex;
    }

    @Override
    public Object getOptions() {
        if (CollectionUtils.isEmpty(options)) {
            List<ExamViewModel.ExamItem> list = question.getViewModel().getItems();
            // The in-place shuffle turns the first three other ids met into a random pick.
            Collections.shuffle(list);
            for (ExamViewModel.ExamItem item : list) {
                if (!item.wordId.equals(word5.getWordId()) && !options.contains(item.wordId)) {
                    options.add(item.wordId);
                }
                // This check runs after every item, so at most three distractors are taken.
                if (options.size() >= 3) {
                    break;
                }
            }
            // put the correct answer at a random position among the distractors
            answerIndex = (int) (Math.random() * (options.size() + 1));
            // With three distractors, Math.random() times 4 truncates to 0–3. The id is inserted
            // there and later entries shift right.
            options.add(answerIndex, word5.getWordId());
        }

        return options;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.select_word);
    }

    @Override
    public Object getWordId() {
        // Returns word5's Chinese, not its id; the id is what the options and answer hold.
        return word5.getChinese();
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
