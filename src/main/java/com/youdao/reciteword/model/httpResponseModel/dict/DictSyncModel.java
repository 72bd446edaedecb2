/*
 * Response envelope that extends BaseModel with the dictionary sync payload, which Gson reads from
 * the "data" key.
 */
package com.youdao.reciteword.model.httpResponseModel.dict;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class DictSyncModel extends BaseModel {
    @SerializedName("data")
    private DictSyncData data;

    public DictSyncData getData() {
        return data;
    }

    public void setData(DictSyncData data) {
        this.data = data;
    }
}
