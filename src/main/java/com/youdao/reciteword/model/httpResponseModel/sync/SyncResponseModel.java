package com.youdao.reciteword.model.httpResponseModel.sync;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

/**
 * Reply to a record push or a book reset. ts is the server's new sync timestamp for the book.
 */
public class SyncResponseModel extends BaseModel {
    @SerializedName("ts")
    private long ts;

    public long getTs() {
        return ts;
    }
}
