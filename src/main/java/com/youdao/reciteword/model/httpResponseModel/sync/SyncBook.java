/*
 * Pairs a book id with a long timestamp ts. The no-argument constructor leaves bookId null and ts
 * 0; the second constructor sets both.
 */
package com.youdao.reciteword.model.httpResponseModel.sync;

public class SyncBook {

    public SyncBook() {}

    public String getBookId() {
        return bookId;
    }

    public long getTs() {
        return ts;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    private String bookId;
    private long ts;

    public SyncBook(String bookId, long ts) {
        this.bookId = bookId;
        this.ts = ts;
    }
}
