/*
 * Gson payload with the list-book and normal-book info lists, read from keys named like the
 * fields. A key missing from the JSON leaves its list null, so callers must check before
 * iterating.
 */
package com.youdao.reciteword.model.httpResponseModel.sync;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.NormalBook;

import java.util.List;

public class BooksInfoData {

    @SerializedName("listBooksInfo")
    private List<ListBook> listBooksInfo;

    public List<ListBook> getListBooksInfo() {
        return listBooksInfo;
    }

    public List<NormalBook> getNormalBooksInfo() {
        return normalBooksInfo;
    }

    @SerializedName("normalBooksInfo")
    private List<NormalBook> normalBooksInfo;


    public void setListBooksInfo(List<ListBook> listBooksInfo) {
        this.listBooksInfo = listBooksInfo;

    }

    public void setNormalBooksInfo(List<NormalBook> normalBooksInfo) {

        this.normalBooksInfo = normalBooksInfo;
    }
}
