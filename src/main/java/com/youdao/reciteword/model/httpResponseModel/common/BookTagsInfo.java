package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;

/**
 * One tag of a normal book, shown by its name.
 */
public class BookTagsInfo {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
