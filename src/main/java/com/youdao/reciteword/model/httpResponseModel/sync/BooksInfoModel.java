/*
 * Response wrapper that adds the book info payload, read from the "data" key, to the shared
 * BaseModel fields; data stays null when the key is absent.
 */
package com.youdao.reciteword.model.httpResponseModel.sync;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class BooksInfoModel extends BaseModel {

    public BooksInfoData getData() {
        return data;
    }

    public void setData(BooksInfoData data) {
        this.data = data;
    }

    @SerializedName("data")

    BooksInfoData data;
}
