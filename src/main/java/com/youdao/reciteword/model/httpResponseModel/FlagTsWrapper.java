/*
 * Response carrying one long under "flagTs"; when the key is absent, Gson leaves it at 0.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class FlagTsWrapper extends BaseModel {
    @SerializedName("flagTs")
    private long flagTs;

    public long getFlagTs() {
        return flagTs;
    }

    public void setFlagTs(long flagTs) {
        this.flagTs = flagTs;
    }
}
