package com.youdao.reciteword.model.httpResponseModel.base;

import com.google.gson.annotations.SerializedName;

/**
 * Common part of the app server's replies: a result code and its reason. 200 means success; a
 * model made with the no-argument constructor has code 0 and so counts as failed.
 */
public class BaseModel {
    @SerializedName("code")
    private int code;

    @SerializedName("reason")
    private String reason;

    public BaseModel() {
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public boolean isFailed() {
        return !isSuccess();
    }
}
