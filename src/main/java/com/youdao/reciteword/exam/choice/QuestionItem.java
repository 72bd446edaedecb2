/*
 * Common contract for a question's data: the tested word plus options, answer index, selected
 * index, identifier and title, all returned as Object for callers to cast.
 */
package com.youdao.reciteword.exam.choice;

import com.youdao.reciteword.db.entity.ExamWord;

public abstract class QuestionItem {
    private ExamWord word;

    QuestionItem(ExamWord word) {
        this.word = word;
    }

    public ExamWord getWord() {
        return word;
    }

    public abstract Object getOptions();

    public abstract void setSelectedIndex(Object index);

    public abstract Object getAnswerIndex();

    public abstract Object getWordId();

    public abstract Object getSelectedIndex();

    public abstract Object getTitle();
}
