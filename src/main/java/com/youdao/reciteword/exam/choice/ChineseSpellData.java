/*
 * Holds a typed-answer item. setSelectedIndex stores the text the user entered, getOptions returns
 * null because there are no options, and the title is the anwser_with_keyboard string.
 */
package com.youdao.reciteword.exam.choice;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.ExamWord;

class ChineseSpellData extends QuestionItem {

    final ChineseSpellQuestion question;

    final ExamWord word4;

    /**
     * Starts as an empty string, which ChineseSpellQuestion reads as nothing typed.
     */
    private String typedText = "";

    ChineseSpellData(ChineseSpellQuestion question, ExamWord word, ExamWord word4) {
        super(word);
        this.question = question;
        this.word4 = word4;
    }

    @Override
    public void setSelectedIndex(Object selectedIndex) {
        // The cast expects a String, not an option index.
        this.typedText = (String) selectedIndex;
    }

    @Override
    public Object getAnswerIndex() {
        // Returns word4's word id rather than an index.
        return word4.getWordId();
    }

    @Override
    public Object getWordId() {
        // Returns word4's Chinese, while getAnswerIndex carries the word id.
        return word4.getChinese();
    }

    @Override
    public Object getSelectedIndex() {
        return typedText;
    }

    @Override
    public Object getOptions() {
        return null;
    }

    @Override
    public Object getTitle() {
        return WordApplication.getInstance().getString(R.string.anwser_with_keyboard);
    }
}
