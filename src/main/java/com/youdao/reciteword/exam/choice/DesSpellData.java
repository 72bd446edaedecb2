/*
 * Holds a typed-answer item used by DesSpellQuestion. The entered text is kept through
 * setSelectedIndex, getOptions returns null, and the title is the anwser_with_keyboard string.
 */
package com.youdao.reciteword.exam.choice;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.ExamWord;

class DesSpellData extends QuestionItem {

    final DesSpellQuestion question;

    final ExamWord word6;

    /**
     * Starts as an empty string, which DesSpellQuestion reads as nothing typed.
     */
    private String typedText = "";

    DesSpellData(DesSpellQuestion question, ExamWord word, ExamWord word6) {
        super(word);
        this.question = question;
        this.word6 = word6;
    }

    @Override
    public void setSelectedIndex(Object selectedIndex) {
        // The cast expects a String.
        this.typedText = (String) selectedIndex;
    }

    @Override
    public Object getAnswerIndex() {
        // Returns word6's word id, not an index.
        return word6.getWordId();
    }

    @Override
    public Object getWordId() {
        // Returns word6's Chinese, while getAnswerIndex carries the id.
        return word6.getChinese();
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
