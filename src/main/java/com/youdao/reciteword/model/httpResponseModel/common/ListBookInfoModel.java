/*
 * Recommended-list section of the config payload, reached through
 * ConfigParamsData.getRecommendLists(). Gson fills the category tags from "cateNames" and the list
 * books from "listBooks"; a missing key leaves its list null.
 */
package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListBookInfoModel {
    @SerializedName("cateNames")
    private List<BookCateTags> cateNames;

    @SerializedName("listBooks")
    private List<ListBookInfoData> listBooks;

    public List<BookCateTags> getCateNames() {
        return cateNames;
    }

    public List<ListBookInfoData> getListBooks() {
        return listBooks;
    }

    public void setCateNames(List<BookCateTags> cateNames) {
        this.cateNames = cateNames;
    }

    public void setListBooks(List<ListBookInfoData> listBooks) {
        this.listBooks = listBooks;
    }
}
