/*
 * Response envelope that extends BaseModel with the first-start payload, which Gson reads from the
 * "data" key into FirstStartModel.
 */
package com.youdao.reciteword.model.httpResponseModel.fs;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class FirstStartModelWrapper extends BaseModel {
    @SerializedName("data")
    private FirstStartModel data;

    public FirstStartModel getData() {
        return data;
    }

    public void setData(FirstStartModel data) {
        this.data = data;
    }
}
