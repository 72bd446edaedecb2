package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;

/**
 * Unread message count from the message centre. Like ErrorModel, errorCode 0 means success.
 */
public class MsgCount extends ErrorModel {
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
