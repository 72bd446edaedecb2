/*
 * Per-word review record built only through its four-argument constructor. It carries the word id,
 * a last-learned time as a long, a progress value and a double named dayExcess. Setters let
 * callers update each value in place, and the class has no other logic.
 */
package com.youdao.reciteword.model;

public class WordReviewModel {
    private int wordId;
    private long lastTimeLearn;
    private int progress;
    private double dayExcess;

    public WordReviewModel(int wordId, long lastTimeLearn, int progress, double dayExcess) {
        this.wordId = wordId;
        this.lastTimeLearn = lastTimeLearn;
        this.progress = progress;
        this.dayExcess = dayExcess;
    }

    public double getDayExcess() {
        return dayExcess;
    }

    public long getLastTimeLearn() {
        return lastTimeLearn;
    }

    public int getProgress() {
        return progress;
    }

    public int getWordId() {
        return wordId;
    }

    public void setDayExcess(double dayExcess) {
        this.dayExcess = dayExcess;
    }

    public void setLastTimeLearn(long lastTimeLearn) {
        this.lastTimeLearn = lastTimeLearn;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }
}
