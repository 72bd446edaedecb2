/*
 * Payload of a dictionary sync response as Gson reads it. It carries the sync timestamp, the
 * word-book categories as DictBook entities, the words to remove as plain strings and the words to
 * add or change as DictWord entities, so the lists can be handed straight to local storage.
 */
package com.youdao.reciteword.model.httpResponseModel.dict;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;

import java.util.List;

public class DictSyncData {

    /**
     * A primitive long, so a response without "syncTs" leaves it at 0 rather than null.
     */
    @SerializedName("syncTs")
    private long syncTs;
    @SerializedName("cates")
    private List<DictBook> cates;
    /**
     * Only strings arrive here, unlike alterWords, which carries whole DictWord entities.
     */
    @SerializedName("deleteWords")
    private List<String> deleteWords;
    @SerializedName("alterWords")
    private List<DictWord> alterWords;

    public List<DictWord> getAlterWords() {
        return alterWords;
    }

    public List<DictBook> getCates() {
        return cates;
    }

    public List<String> getDeleteWords() {
        return deleteWords;
    }

    public long getSyncTs() {
        return syncTs;
    }

    public void setAlterWords(List<DictWord> alterWords) {
        this.alterWords = alterWords;
    }

    public void setCates(List<DictBook> cates) {
        this.cates = cates;
    }

    public void setDeleteWords(List<String> deleteWords) {
        this.deleteWords = deleteWords;
    }

    public void setSyncTs(long syncTs) {
        this.syncTs = syncTs;
    }
}
