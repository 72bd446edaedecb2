/*
 * Turns one book into the observable that SyncManager.syncBook returns for it, so a chain can
 * flatMap each book into its sync result.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object BookToSyncBooksMapper : Function<BaseBook, Observable<SyncBooksModel>> {
    override fun apply(t: BaseBook): Observable<SyncBooksModel> {
        return SyncManager.syncBook(t)
    }
}
