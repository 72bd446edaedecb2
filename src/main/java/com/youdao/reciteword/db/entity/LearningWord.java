package com.youdao.reciteword.db.entity;

/**
 * One word of a book's current learning session. Rows of one book are read back in id order, so a
 * repeat copy (added with a null id) comes after the words already stored.
 */
public class LearningWord {

    private Long id;
    // 书本 ID
    private String bookId;
    // 单词（单词本里的 word head）
    private String wordId;
    // 书本类型：normal, dict, list
    private String type;
    // 本次学习中是否已经处理过
    private boolean isLearn;
    // 学习状态：0 未学，1 不认识，2 认识，3 需要重复
    private int status;
    // 是否为重复出现的副本
    private boolean isRepeat;

    public LearningWord(Long id, String bookId, String wordId, String type, boolean isLearn, int status,
                        boolean isRepeat) {
        this.id = id;
        this.bookId = bookId;
        this.wordId = wordId;
        this.type = type;
        this.isLearn = isLearn;
        this.status = status;
        this.isRepeat = isRepeat;
    }

    public LearningWord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getWordId() {
        return this.wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsLearn() {
        return this.isLearn;
    }

    public void setIsLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getIsRepeat() {
        return this.isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public boolean isRepeat() {
        return this.isRepeat;
    }
}
