/*
 * Response wrapper exposing the "dateInfo" object as a DiaryDateInfo, with no logic beyond its
 * getter and setter.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class DiaryDate extends BaseModel {

    @SerializedName("dateInfo")
    private DiaryDateInfo dateInfo;

    public DiaryDateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DiaryDateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }
}
