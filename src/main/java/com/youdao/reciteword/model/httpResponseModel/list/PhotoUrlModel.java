/*
 * Extends BaseModel with a single photo URL string, read from the top-level "photoUrl" key and
 * exposed only through a getter.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class PhotoUrlModel extends BaseModel {

    @SerializedName("photoUrl")
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
