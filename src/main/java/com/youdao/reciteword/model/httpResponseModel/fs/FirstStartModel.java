/*
 * Payload of the first-start response, split into four sections read from the "normal", "dict",
 * "list" and "common" keys. Each section is its own class, and a key missing from the response
 * leaves that section null, so the getters can return null independently of one another.
 */
package com.youdao.reciteword.model.httpResponseModel.fs;

import com.google.gson.annotations.SerializedName;

public class FirstStartModel {
    @SerializedName("normal")
    private FSNormal normal;

    @SerializedName("dict")
    private FSDict dict;

    @SerializedName("list")
    private FSList list;

    @SerializedName("common")
    private FSCommon common;

    public FSCommon getCommon() {
        return common;
    }

    public FSDict getDict() {
        return dict;
    }

    public FSList getList() {
        return list;
    }

    public FSNormal getNormal() {
        return normal;
    }

    public void setCommon(FSCommon common) {
        this.common = common;
    }

    public void setDict(FSDict dict) {
        this.dict = dict;
    }

    public void setList(FSList list) {
        this.list = list;
    }

    public void setNormal(FSNormal normal) {
        this.normal = normal;
    }
}
