/*
 * Response envelope that extends BaseModel with the config payload, which Gson reads from the
 * "data" key into ConfigParamsData.
 */
package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class ConfigParamsModel extends BaseModel {

    @SerializedName("data")
    private ConfigParamsData data;

    public ConfigParamsData getData() {
        return data;
    }

    public void setData(ConfigParamsData data) {
        this.data = data;
    }
}
