/*
 * RxJava mapping step that, once a push reply arrives, passes the book captured at construction
 * and that reply to UserSyncManager.updateReciteNumAfterPush, then emits the reply unchanged.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import io.reactivex.functions.Function;

public final class BaseBookHandler implements Function<BaseModel, BaseModel> {
    private final BaseBook book;

    public BaseBookHandler(BaseBook book) {
        this.book = book;
    }

    @Override
    public final BaseModel apply(BaseModel baseModel) throws Exception {
        UserSyncManager.updateReciteNumAfterPush(book, baseModel);
        return baseModel;
    }
}
