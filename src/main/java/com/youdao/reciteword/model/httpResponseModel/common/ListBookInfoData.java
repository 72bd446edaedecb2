/*
 * One entry of the recommended word-list catalogue, filled by Gson: a book id plus the category
 * ordering for that book.
 */
package com.youdao.reciteword.model.httpResponseModel.common;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListBookInfoData {

    @SerializedName("bookId")
    private String bookId;

    /**
     * The JSON key is "cateName" although the field is cateOrder, so changing the annotation to
     * match the field name would leave this list null for the same response.
     */
    @SerializedName("cateName")
    private List<BookCateOrder> cateOrder;

    public String getBookId() {
        return bookId;
    }

    public List<BookCateOrder> getCateOrder() {
        return cateOrder;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCateOrder(List<BookCateOrder> cateOrder) {
        this.cateOrder = cateOrder;
    }

}
