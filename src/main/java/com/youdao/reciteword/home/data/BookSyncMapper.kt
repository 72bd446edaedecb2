/*
 * RxJava flatMap step that ignores its incoming book list and pushes sync records for the current
 * learning book.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object BookSyncMapper : Function<List<BaseBook>, Observable<SyncResponseModel>> {
    /**
     * The current book is read each time apply runs, not when the chain is built.
     */
    override fun apply(it: List<BaseBook>): Observable<SyncResponseModel> {
        val currentBook = LearningBookManager.getInstance().currentBook
        return SyncManager.pushRecords(currentBook)
    }
}
