/*
 * One word's sync record: an ats timestamp, an integer status and a word id. When reading JSON,
 * Gson also accepts "wordHead" for wordId, but it always writes "wordId". The no-argument
 * constructor leaves all fields at null or zero.
 */
package com.youdao.reciteword.model.httpResponseModel.sync;

import com.google.gson.annotations.SerializedName;

public class SyncWord {


    public SyncWord(){}

    public long getAts() {
        return ats;
    }

    public int getStatus() {
        return status;
    }

    public String getWordId() {
        return wordId;
    }

    public void setAts(long ats) {
        this.ats = ats;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    @SerializedName("ats")
    private long ats;

    @SerializedName("status")
    private int status;

    @SerializedName(value = "wordId", alternate = "wordHead")
    private String wordId;

    public SyncWord(long ats, int status, String wordId) {
        this.ats = ats;
        this.status = status;
        this.wordId = wordId;
    }
}
