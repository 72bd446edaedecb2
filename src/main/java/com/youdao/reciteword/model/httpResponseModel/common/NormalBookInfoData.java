package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Same shape as ListBookInfoData, for a normal book. No field of it is read yet.
 */
public class NormalBookInfoData {

    @SerializedName("bookId")
    private String bookId;

    /**
     * The JSON key is "cateName", as in ListBookInfoData.
     */
    @SerializedName("cateName")
    private List<BookCateOrder> cateOrder;

    public String getBookId() {
        return bookId;
    }

}
