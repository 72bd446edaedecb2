/*
 * Normal-book section of the config payload, reached through ConfigParamsData.getNormalBooks().
 * Gson fills the books from "bookList" and the category tags from "cateNames"; a missing key
 * leaves its list null.
 */
package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NormalBookInfoModel {
    @SerializedName("bookList")
    private List<NormalBookInfoData> bookList;

    @SerializedName("cateNames")
    private List<BookCateTags> cateNames;

    public List<NormalBookInfoData> getBookList() {
        return bookList;
    }

    public List<BookCateTags> getCateNames() {
        return cateNames;
    }

    public void setBookList(List<NormalBookInfoData> bookList) {
        this.bookList = bookList;
    }

    public void setCateNames(List<BookCateTags> cateNames) {
        this.cateNames = cateNames;
    }
}
