/*
 * Sync response listing book entries. The JSON key is the all-lowercase "booksdata", not the field
 * name, so renaming the field does not change the key, but changing the annotation does.
 */
package com.youdao.reciteword.model.httpResponseModel.sync;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.ArrayList;

public class SyncBooksModel extends BaseModel {

    public ArrayList<SyncBookItem> getBooksData() {
        return booksData;
    }

    public void setBooksData(ArrayList<SyncBookItem> booksData) {
        this.booksData = booksData;
    }

    @SerializedName("booksdata")
    private ArrayList<SyncBookItem> booksData;


}
