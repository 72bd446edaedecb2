/*
 * List section of the first-start response, giving the user's word lists as ListBook entities.
 */
package com.youdao.reciteword.model.httpResponseModel.fs;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.ListBook;

import java.util.List;

public class FSList {
    /**
     * Gson fills this field from the JSON key "myList", not from "listBooks".
     */
    @SerializedName("myList")
    private List<ListBook> listBooks;

    public List<ListBook> getListBooks() {
        return listBooks;
    }

    public void setListBooks(List<ListBook> listBooks) {
        this.listBooks = listBooks;
    }
}
