package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;

/**
 * One default cover offered for a list book. A cover made with new has a null url until set.
 */
public class DefaultCover {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
