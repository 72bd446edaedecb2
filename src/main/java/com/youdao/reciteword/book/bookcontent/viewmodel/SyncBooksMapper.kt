/*
 * Flat-map step that turns a book into the Observable that SyncManager.syncBook returns for it.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object SyncBooksMapper : Function<BaseBook, Observable<SyncBooksModel>> {
  override fun apply(it: BaseBook) = SyncManager.syncBook(it)
}
