/*
 * Maps a sync response to SyncManager.pullBooks() and ignores the response itself, so a chained
 * stream goes on to pull books once that step emits. One shared instance lives on the companion.
 */
package com.youdao.reciteword.home.ui

import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class SyncFunction : Function<SyncResponseModel, Observable<SyncBooksModel>> {

    @Throws(Exception::class)
    override fun apply(syncResponseModel: SyncResponseModel): Observable<SyncBooksModel> {
        return SyncManager.pullBooks()
    }

    companion object {
        val instance = SyncFunction()
    }
}
