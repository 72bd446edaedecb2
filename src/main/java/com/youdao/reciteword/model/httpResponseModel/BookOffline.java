/*
 * Offline package response carrying a URL and a version string. Lombok generates the accessors but
 * skips getOfflineUrl because it is written out. Equality ignores BaseModel fields.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/*
离线包数据
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class BookOffline extends BaseModel {

    @SerializedName("url")
    private String offlineUrl;

    public String getOfflineUrl() {
        return offlineUrl;
    }

    @SerializedName("version")
    private String version;
}
