/*
 * After a SyncResponseModel emission, syncs LearningBookManager's current book through
 * SyncManager.syncBook; the response is not read, and the book is looked up when apply runs rather
 * than when the chain is built.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel
import com.youdao.reciteword.sync.SyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object SyncBooksMapper: Function<SyncResponseModel, Observable<SyncBooksModel>> {
    override fun apply(it: SyncResponseModel): Observable<SyncBooksModel> {
        return SyncManager.syncBook(LearningBookManager.getInstance().currentBook)
    }

}
