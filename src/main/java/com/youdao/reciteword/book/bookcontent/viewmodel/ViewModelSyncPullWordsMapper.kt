/*
 * After a book sync result arrives, starts a flag word pull for the view model's book type and id,
 * and discards the sync result.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ViewModelSyncPullWordsMapper(
    val viewModel: BookWordsViewModel
) : Function<SyncBooksModel, Observable<PullFlagWordsModel>> {
    override fun apply(t: SyncBooksModel): Observable<PullFlagWordsModel> {
        val viewModel = this.viewModel

        // Type and id are taken from the view model when apply runs, not when the mapper was
        // built.
        return SyncManager.pullFlagWords(
            viewModel.getBookType(), viewModel.getBookId()
        )
    }
}
