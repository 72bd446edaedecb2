/*
 * After a book sync result arrives, starts a flag word pull for the book type and id of the owning
 * handler's view model, ignoring the sync result itself.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ListBookPullWordsMapper(
    val owner: ListSyncResultHandler
) : Function<SyncBooksModel, Observable<PullFlagWordsModel>> {
    override fun apply(t: SyncBooksModel): Observable<PullFlagWordsModel> {
        val owner = this.owner

        // Type and id are read when apply runs, so they reflect the view model at that moment, not
        // when the mapper was built.
        return SyncManager.pullFlagWords(
            owner.viewModel.getBookType(), owner.viewModel.getBookId()
        )
    }
}
