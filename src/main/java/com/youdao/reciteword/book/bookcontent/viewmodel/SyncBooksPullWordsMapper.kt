/*
 * After a book sync result arrives, starts a flag word pull for the view model's book type and id;
 * nothing from the sync result is used.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class SyncBooksPullWordsMapper(
    val viewModel: BookWordsViewModel
) : Function<SyncBooksModel, Observable<PullFlagWordsModel>> {
    override fun apply(t: SyncBooksModel): Observable<PullFlagWordsModel> {
        // Both values are read when apply runs, so they follow the view model's state at that
        // point.
        return SyncManager.pullFlagWords(
            viewModel.getBookType(), viewModel.getBookId()
        )
    }
}
