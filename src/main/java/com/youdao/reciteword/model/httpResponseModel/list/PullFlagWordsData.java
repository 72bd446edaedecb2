/*
 * Flagged-word changes for one book: the book id, a timestamp and the words added to and removed
 * from the flagged set. Apart from the book id, it uses the same keys as FSDict.FlagWords.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PullFlagWordsData {

    @SerializedName("bookId")
    private String bookId;
    /**
     * A primitive long, so an absent "flagTs" reads as 0.
     */
    @SerializedName("flagTs")
    private long flagTs;
    @SerializedName("deleteFlagWords")
    private List<String> deleteFlagWords;
    @SerializedName("addFlagWords")
    private List<String> addFlagWords;

    public List<String> getAddFlagWords() {
        return addFlagWords;
    }

    public String getBookId() {
        return bookId;
    }

    public List<String> getDeleteFlagWords() {
        return deleteFlagWords;
    }

    public long getFlagTs() {
        return flagTs;
    }

    public void setAddFlagWords(List<String> addFlagWords) {
        this.addFlagWords = addFlagWords;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setDeleteFlagWords(List<String> deleteFlagWords) {
        this.deleteFlagWords = deleteFlagWords;
    }

    public void setFlagTs(long flagTs) {
        this.flagTs = flagTs;
    }
}
