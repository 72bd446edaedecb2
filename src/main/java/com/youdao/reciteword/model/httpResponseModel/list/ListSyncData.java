/*
 * Payload of a word-list sync response for one book. It carries the book id, a version timestamp,
 * the changed words as ListWordModel items, the removed words as plain strings and the book's own
 * record as a ListBook entity.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.model.ListWordModel;

import java.util.List;

public class ListSyncData {
    @SerializedName("bookId")
    private String bookId;

    /**
     * A primitive long, so an absent "versionTs" reads as 0.
     */
    @SerializedName("versionTs")
    private long versionTs;

    @SerializedName("alterWords")
    private List<ListWordModel> alterWords;

    /**
     * Only strings arrive here, while alterWords carries full ListWordModel items.
     */
    @SerializedName("deleteWords")
    private List<String> deleteWords;

    /**
     * Gson fills this field from the key "listWBInfo", not from a key named after the field.
     */
    @SerializedName("listWBInfo")
    private ListBook listBookInfo;

    public List<ListWordModel> getAlterWords() {
        return alterWords;
    }

    public String getBookId() {
        return bookId;
    }

    public List<String> getDeleteWords() {
        return deleteWords;
    }

    public ListBook getListBookInfo() {
        return listBookInfo;
    }

    public long getVersionTs() {
        return versionTs;
    }

    public void setAlterWords(List<ListWordModel> alterWords) {
        this.alterWords = alterWords;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setDeleteWords(List<String> deleteWords) {
        this.deleteWords = deleteWords;
    }

    public void setListBookInfo(ListBook listBookInfo) {
        this.listBookInfo = listBookInfo;
    }

    public void setVersionTs(long versionTs) {
        this.versionTs = versionTs;
    }
}
