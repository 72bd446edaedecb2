/*
 * Flat-map step in the offline download chain: it ignores its Unit input and starts
 * downloadOfflineBook for its book, which must be a NormalBook, passing a
 * DownloadProgressForwarder that reads this mapper's callback.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.NormalBook
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.sync.BookSyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class DownloadBookMapper(
  private val book: BaseBook,
  val downloadProgressUpdate: (Int) -> Any
) : Function<Unit, Observable<Boolean>> {
  override fun apply(t: Unit): Observable<Boolean> {
    return BookSyncManager.downloadOfflineBook(
      book as NormalBook,
      DownloadProgressForwarder(this)
    )
  }
}
