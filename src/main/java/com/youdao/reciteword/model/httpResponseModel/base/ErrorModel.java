package com.youdao.reciteword.model.httpResponseModel.base;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the message-centre and profile servers, which report their result as "errorCode" (the
 * profile server as "error") instead of code and reason. 0 means success.
 */
public class ErrorModel {
    @SerializedName(value = "errorCode", alternate = {"error"})
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
