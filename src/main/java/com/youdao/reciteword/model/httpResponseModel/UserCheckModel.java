package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

/**
 * Reply to the user check after login: whether the account is new to the app.
 */
public class UserCheckModel extends BaseModel {
    @SerializedName("isNew")
    private boolean isNew;

    public boolean isNew() {
        return isNew;
    }
}
