/*
 * Category list response. unchanged compares a stored string against this model's JSON form from
 * toString, and parse builds a fresh instance from JSON without touching this one.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.CateModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.ArrayList;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=false)
public class CateList extends BaseModel{
    @SerializedName("cates")
    private ArrayList<CateModel> cates;

    /**
     * Compares the text of the Gson output, so any difference in field order or spacing counts as
     * a change; the argument must be non-null.
     */
    public boolean unchanged(String cates) {
        return cates.equals(this.toString());
    }

    public CateList parse(String str) {
        return new Gson().fromJson(str, CateList.class);
    }

    public String toString() {
        return new Gson().toJson(this);
    }
}
