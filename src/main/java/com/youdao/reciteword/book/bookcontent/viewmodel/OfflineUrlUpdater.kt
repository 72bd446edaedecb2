/*
 * Map step that copies the fetched offlineUrl onto its book, which must be a NormalBook, and emits
 * Unit for the download step.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.NormalBook
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.BookOffline
import io.reactivex.functions.Function

internal class OfflineUrlUpdater(
  private val book: BaseBook
) : Function<BookOffline, Unit> {
  override fun apply(t: BookOffline) {
    (book as NormalBook).offlineUrl = t.offlineUrl
  }
}
