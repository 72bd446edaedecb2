/*
 * Normal section of the first-start response, giving the user's books as NormalBook entities read
 * from the "myBooks" key.
 */
package com.youdao.reciteword.model.httpResponseModel.fs;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.NormalBook;

import java.util.List;

public class FSNormal {
    @SerializedName("myBooks")
    private List<NormalBook> myBooks;

    public List<NormalBook> getMyBooks() {
        return myBooks;
    }

    public void setMyBooks(List<NormalBook> myBooks) {
        this.myBooks = myBooks;
    }
}
