/*
 * Plain data holder for one day's recitation figures for a book: word count, date and duration.
 * Gson maps it from JSON keys that differ from the field names.
 */
package com.youdao.reciteword.db.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class DailyRecord {

    /**
     * Marked non-null, but the no-arg constructor and setBookId do not enforce this.
     */
    @NonNull
    private String bookId;
    private Long id;

    /**
     * The JSON keys num, date and recitetime map onto the count, date and duration fields.
     */
    @SerializedName("num")
    private int reciteCount;
    @SerializedName("date")
    private String reciteDate;
    @SerializedName("recitetime")
    private int reciteDuration;

    /**
     * The database id comes first, ahead of bookId, in the argument order.
     */
    public DailyRecord(Long id, @NonNull String bookId, int reciteCount, @NonNull String reciteDate, int reciteDuration) {
        this.id = id;
        this.bookId = bookId;
        this.reciteCount = reciteCount;
        this.reciteDate = reciteDate;
        this.reciteDuration = reciteDuration;
    }

    public DailyRecord() {
    }

    public String getBookId() {
        return bookId;
    }

    public Long getId() {

        return id;
    }

    public int getReciteCount() {

        return reciteCount;
    }

    public String getReciteDate() {

        return reciteDate;
    }

    public int getReciteDuration() {
        return reciteDuration;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReciteCount(int reciteCount) {
        this.reciteCount = reciteCount;
    }

    public void setReciteDate(String reciteDate) {
        this.reciteDate = reciteDate;
    }

    public void setReciteDuration(int reciteDuration) {
        this.reciteDuration = reciteDuration;
    }
}
