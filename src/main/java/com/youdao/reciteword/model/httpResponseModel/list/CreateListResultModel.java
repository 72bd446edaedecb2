/*
 * Result of creating a word list. Gson reads the "data" key straight into a ListBook entity, which
 * is exposed as book.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class CreateListResultModel extends BaseModel {

    @SerializedName("data")
    private ListBook book;

    public ListBook getBook() {
        return book;
    }

    public void setBook(ListBook book) {
        this.book = book;
    }
}
