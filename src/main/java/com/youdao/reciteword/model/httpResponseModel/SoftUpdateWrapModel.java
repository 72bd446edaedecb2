/*
 * Update-check response whose "version" key holds an object mapped to SoftUpdateModel, not the
 * plain string that the same key carries in BookOffline.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.SoftUpdateModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

/**
 * version ：实际更新对象实例
 */
public class SoftUpdateWrapModel extends BaseModel {
    @SerializedName("version")
    private SoftUpdateModel softUpdateModel;

    public SoftUpdateModel getSoftUpdateModel() {
        return softUpdateModel;
    }

    public void setSoftUpdateModel(SoftUpdateModel softUpdateModel) {
        this.softUpdateModel = softUpdateModel;
    }
}
