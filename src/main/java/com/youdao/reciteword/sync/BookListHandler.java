/*
 * RxJava mapping step that hands the books given at construction, plus each reply, to
 * BookSyncManager.markBooksPushed. That method clears the books' push flags, saves them and
 * returns the reply.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

import java.util.List;

public final class BookListHandler implements Function<BaseModel, BaseModel> {
    private final List books;

    public BookListHandler(List books) {
        this.books = books;
    }

    @Override
    public final BaseModel apply(BaseModel baseModel) throws Exception {
        return BookSyncManager.markBooksPushed(books, baseModel);
    }
}
