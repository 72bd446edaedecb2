/*
 * Builds and caches options for a word-choice question, where each option is a word id: up to
 * three other distinct word ids plus the tested word's id at a random index. The list is built on
 * the first getOptions call and reused afterwards, which keeps answerIndex stable; before that
 * call answerIndex is -1.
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

class WordChoiceItem extends QuestionItem {
    final WordChoiceQuestion question;
    final ExamWord examWord;
    private int selectedIndex = -1;
    private int answerIndex = -1;

    List<String> options = new ArrayList<>();

    WordChoiceItem(WordChoiceQuestion question, ExamWord word, final ExamWord examWord) {
        super(word);
        this.question = question;
        this.examWord = examWord;
    }

    @Override
    public Object getOptions() {
        if (!CollectionUtils.isEmpty(options)) {
            return options;
        }

        // Pick up to three other words as distractors, then insert the correct word at a random position
        List<ExamViewModel.ExamItem> list = question.getViewModel().getItems();
        Collections.shuffle(list);

        for (ExamViewModel.ExamItem item : list) {
            if (!item.wordId.equals(this.examWord.getWordId())) {
                // Duplicate ids in the view model's items are offered only once.
                if (!options.contains(item.wordId)) {
                    options.add(item.wordId);
                }
            }

            if (options.size() >= 3) {
                break;
            }
        }

        // The range is 0..size inclusive, so with three distractors the answer sits at 0 to 3.
        answerIndex = (int) (Math.random() * (options.size() + 1));

        options.add(answerIndex, examWord.getWordId());

        return options;
    }

    @Override
    public Object getAnswerIndex() {
        return answerIndex;
    }

    @Override
    public Object getWordId() {
        // Returns display text, not an id: the first exam model's question, or the word's Chinese
        // text when the lookup throws because content or the exam model list is missing or empty.
        try {
            return examWord.getWordContent().getExamModels().get(0).getQuestion();
        } catch (Exception e) {
            return examWord.getChinese();
        }
    }

    @Override
    public Object getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.word_choice);
    }

    @Override
    public void setSelectedIndex(Object index) {
        selectedIndex = (int) index;
    }
}
