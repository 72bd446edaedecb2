/*
 * Response envelope that extends BaseModel with a PullFlagWordsData payload.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class PullFlagWordsModel extends BaseModel {

    /**
     * Read from the "flagWords" key, not from "data" as in the other envelopes.
     */
    @SerializedName("flagWords")
    private PullFlagWordsData data;

    public PullFlagWordsData getData() {
        return data;
    }

    public void setData(PullFlagWordsData data) {
        this.data = data;
    }
}
