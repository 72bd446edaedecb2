/*
 * Shared, stateless RxJava step that runs SyncManager.checkBooksInfo on each BooksInfoModel and
 * re-emits the same object. Any exception from the check becomes the stream's error.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.sync.BooksInfoModel;

import io.reactivex.functions.Function;

public final class BooksInfoValidator implements Function<BooksInfoModel, BooksInfoModel> {
    public static final BooksInfoValidator INSTANCE = new BooksInfoValidator();

    private BooksInfoValidator() {}

    @Override
    public final BooksInfoModel apply(BooksInfoModel booksInfoModel) throws Exception {
        SyncManager.checkBooksInfo(booksInfoModel);
        return booksInfoModel;
    }
}
