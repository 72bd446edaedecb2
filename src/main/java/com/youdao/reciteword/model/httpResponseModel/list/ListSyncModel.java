/*
 * Response envelope that extends BaseModel with a ListSyncData payload read from the "data" key.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class ListSyncModel extends BaseModel {
    @SerializedName("data")
    private ListSyncData data;

    public ListSyncData getData() {
        return data;
    }

    public void setData(ListSyncData data) {
        this.data = data;
    }
}
