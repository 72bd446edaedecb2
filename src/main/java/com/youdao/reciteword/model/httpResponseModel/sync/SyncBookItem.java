/*
 * One book entry in a sync response: its id, its timestamp and its word records. It has no
 * serialization annotations, so any JSON keys must match the field names; words stays null when
 * absent.
 */
package com.youdao.reciteword.model.httpResponseModel.sync;

import java.util.ArrayList;

public class SyncBookItem {
    private String bookId;
    private long ts;
    private ArrayList<SyncWord> words;

    public String getBookId() {
        return bookId;
    }

    public long getTs() {
        return ts;
    }

    public ArrayList<SyncWord> getWords() {
        return words;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setWords(ArrayList<SyncWord> words) {
        this.words = words;
    }
}
