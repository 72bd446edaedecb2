/*
 * Daily check-in response whose "tags" object is deserialized straight into the DailyRecord
 * database entity, so one type serves both network and storage.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.DailyRecord;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

/**
 * 日记打卡model
 */
public class DailyProgress extends BaseModel {
    @SerializedName("tags")
    private DailyRecord tags;

    public DailyRecord getTags() {
        return tags;
    }

    public void setTags(DailyRecord tags) {
        this.tags = tags;
    }
}
