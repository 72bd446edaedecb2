package com.youdao.reciteword.db.entity;

/**
 * A learnt word of a book as the review strategy reads it: word id, last learning time (ms) and
 * progress.
 */
public class WordRecord {

    private int word;
    private long time;
    private int progress;

    public WordRecord(int word, long time, int progress) {
        this.word = word;
        this.time = time;
        this.progress = progress;
    }

    public int getWord() {
        return word;
    }

    public long getTime() {
        return time;
    }

    public int getProgress() {
        return progress;
    }
}
