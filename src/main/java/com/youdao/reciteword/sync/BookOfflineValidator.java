/*
 * Shared, stateless RxJava step that turns a null or failed BookOffline into an error and
 * otherwise passes it on. BookSyncManager.fetchBookOffline runs it before BookOfflineUrlSaver, so
 * a failed reply never changes the stored book.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.model.httpResponseModel.BookOffline;

import io.reactivex.functions.Function;

public final class BookOfflineValidator implements Function<BookOffline, BookOffline> {

    public static final BookOfflineValidator INSTANCE = new BookOfflineValidator();

    private BookOfflineValidator() {}

    @Override
    public final BookOffline apply(BookOffline bookOffline) throws Exception {
        if (bookOffline == null || bookOffline.isFailed()) {
            throw new Exception(bookOffline != null ? bookOffline.getCode() + ":" + bookOffline.getReason() : BookSyncManager.SERVER_ERROR);
        }
        return bookOffline;
    }

}
