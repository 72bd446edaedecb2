/*
 * Adds the number of days, read from "days", to BaseModel's code and reason. If the key is
 * missing, the count reads as 0.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

/**
 * 坚持天数model
 */
public class InsistDays extends BaseModel {
    @SerializedName("days")
    private int days;

    public int getDays() {
        return days;
    }
}
