/*
 * Common section of the first-start response, holding only the recite type read from "reciteType";
 * it is null when the key is missing.
 */
package com.youdao.reciteword.model.httpResponseModel.fs;

import com.google.gson.annotations.SerializedName;

public class FSCommon {
    @SerializedName("reciteType")
    private String reciteType;

    public String getReciteType() {
        return reciteType;
    }

    public void setReciteType(String reciteType) {
        this.reciteType = reciteType;
    }
}
