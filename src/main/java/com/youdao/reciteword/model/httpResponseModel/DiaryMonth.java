/*
 * Month response holding a list of DiaryMonthItem under the key "monthInfo".
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.ArrayList;

public class DiaryMonth extends BaseModel {
    @SerializedName("monthInfo")
    private ArrayList<DiaryMonthItem> monthInfos;

    public ArrayList<DiaryMonthItem> getMonthInfos() {
        return monthInfos;
    }

    public void setMonthInfos(ArrayList<DiaryMonthItem> monthInfos) {
        this.monthInfos = monthInfos;
    }

    /**
     * Serializes using the declared DiaryMonth type. Under Gson's default settings a null list is
     * left out of the output.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this, DiaryMonth.class);
    }
}
