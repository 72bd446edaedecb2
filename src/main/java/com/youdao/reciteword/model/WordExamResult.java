/*
 * Plain holder for one word's exam outcome: its id, head word, translation, progress value and
 * whether the answer was correct. Values are set through the full constructor or the setters and
 * read through the getters; the class has no logic of its own.
 */
package com.youdao.reciteword.model;

/**
 * 考试结果
 */
public class WordExamResult {
    /**
     * Numeric here, unlike the String wordId in WordModel, so the two ids need converting when
     * matched.
     */
    private int wordId;
    //单词头
    private String wordHead;
    //翻译
    private String wordTranslation;
    //进度
    private int progress;
    //是否正确
    private boolean correct;

    public WordExamResult() {
    }

    public WordExamResult(int wordId, String wordHead, String wordTranslation, int progress, boolean correct) {
        this.wordId = wordId;
        this.wordHead = wordHead;
        this.wordTranslation = wordTranslation;
        this.progress = progress;
        this.correct = correct;
    }

    public int getProgress() {
        return progress;
    }

    public String getWordHead() {
        return wordHead;
    }

    public int getWordId() {
        return wordId;
    }

    public String getWordTranslation() {
        return wordTranslation;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setWordHead(String wordHead) {
        this.wordHead = wordHead;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public void setWordTranslation(String wordTranslation) {
        this.wordTranslation = wordTranslation;
    }
}
