/*
 * Extends BaseModel with a ListBook entity for a shared or collected list.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

public class ShareCollectModel extends BaseModel {
    private ListBook book;

    public ListBook getBook() {
        return book;
    }

    public void setBook(ListBook book) {
        this.book = book;
    }
}
