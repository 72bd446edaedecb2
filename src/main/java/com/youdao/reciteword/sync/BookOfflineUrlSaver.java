/*
 * RxJava step run after an offline-package reply arrives. It looks up the local NormalBook for the
 * captured id, copies the reply's offline URL onto it when the book is found, passes the book to
 * NormalBookHelper.updateBook and re-emits the reply.
 */
package com.youdao.reciteword.sync;

import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.model.httpResponseModel.BookOffline;

import io.reactivex.functions.Function;

public final class BookOfflineUrlSaver implements Function<BookOffline, BookOffline> {

    private final String bookId;

    public BookOfflineUrlSaver(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public final BookOffline apply(BookOffline bookOffline) throws Exception {
        NormalBook book = NormalBookHelper.getInstance().getBookById(bookId);
        if (book != null) {
            book.setOfflineUrl(bookOffline.getOfflineUrl());
        }
        NormalBookHelper.getInstance().updateBook(book);
        return bookOffline;
    }
}
