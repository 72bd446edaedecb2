/*
 * Holds one word inside a test session, tying a test id, book id and word id to the word's content
 * and to three answer flags. The flags can be read and written through two naming styles that
 * share the same fields. getChinese pulls the first translation out of the content for display. As
 * a MultiItem, the class gives a list adapter a fixed item type and layout for every instance.
 */
package com.youdao.reciteword.db.entity;

import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.CollectionUtils;

public class ExamWord implements MultiItem {
    public static final transient String LEARN_EXAM_ID = "learn_exam_id";

    private Long id;
    // 单词不同的测试类型
    private String type;
    // 测试的唯一标识
    private String testId;
    private String bookId;
    private String wordId;
    // 单词具体的内容
    private WordContentModel wordContent;

    private boolean hasAnswer;

    private boolean isRight;

    private boolean isKnow;

    /**
     * Every ExamWord returns the same constant, so a multi-type adapter treats all exam words as
     * one view type.
     */
    @Override
    public int getItemType() {
        return 1008;
    }

    /**
     * Fixed layout resource id, the same for every instance.
     */
    @Override
    public int getLayoutId() {
        return 2131493049;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Returns the Chinese text of the first translation. It returns "" if the content is null, the
     * translation list is empty, or its first element is null, so callers never get null from the
     * guards here.
     */
    public String getChinese() {
        if (getWordContent() != null) {
            if (!CollectionUtils.isEmpty(getWordContent().getTransModels()) &&
                    getWordContent().getTransModels().get(0) != null) {
                return getWordContent().getTransModels().get(0).getChinese();
            }
        }

        return "";
    }

    public boolean getHasAnswer() {
        return this.hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsKnow() {
        return this.isKnow;
    }

    public void setIsKnow(boolean isKnow) {
        this.isKnow = isKnow;
    }

    public boolean getIsRight() {
        return this.isRight;
    }

    public void setIsRight(boolean isRight) {
        this.isRight = isRight;
    }

    public String getTestId() {
        return this.testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public WordContentModel getWordContent() {
        return this.wordContent;
    }

    public void setWordContent(WordContentModel wordContent) {
        this.wordContent = wordContent;
    }

    public String getWordId() {
        return this.wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    /**
     * Full constructor assigning every field in declaration order. The content model is stored by
     * reference.
     */
    public ExamWord(Long id, String type, String testId,
                    String bookId, String wordId,
                    WordContentModel wordContent, boolean hasAnswer,
                    boolean isRight, boolean isKnow) {
        this.id = id;
        this.type = type;
        this.testId = testId;
        this.bookId = bookId;
        this.wordId = wordId;
        this.wordContent = wordContent;
        this.hasAnswer = hasAnswer;
        this.isRight = isRight;
        this.isKnow = isKnow;
    }

    /**
     * Writes the same field as setIsKnow, so both setter spellings change one value.
     */
    public void setKnow(boolean isKnow) {
        this.isKnow = isKnow;
    }

    public void setRight(boolean isRight) {
        this.isRight = isRight;
    }

    /**
     * isHasAnswer, isKnow and isRight read the same fields as the getHas/getIs getters above.
     */
    public boolean isHasAnswer() {
        return this.hasAnswer;
    }

    public boolean isKnow() {
        return this.isKnow;
    }

    public boolean isRight() {
        return this.isRight;
    }

    /**
     * No-arg constructor leaves id and strings null and all three flags false.
     */
    public ExamWord() {
    }
}
