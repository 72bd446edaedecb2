/*
 * Chooses the follow-up work after a list sync response and records on the view model whether the
 * list book counts as collected. Both branches return an observable of Boolean whose items are
 * false.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.helper.ListBookHelper
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ListSyncResultHandler(
    val viewModel: BookWordsViewModel
) : Function<ListSyncModel, Observable<Boolean>> {
    override fun apply(t: ListSyncModel): Observable<Boolean> {
        // Only a failed response with code 303 takes this branch: it marks the book not collected,
        // fetches its info, drops an empty result and maps a non-empty one to false.
        if (t.isFailed && 303 == t.code) {
            viewModel.listBookCollected = false

            val books = listOf(viewModel.getBookId())
            val type = viewModel.getBookType()
            return SyncManager.fetchBooksInfo(books, type)
                .filter(NonEmptyBookListPredicate)
                .map(BookListHasNoBooksMapper)
        } else {
            // Every other response, including a failure with another code, marks the book
            // collected, syncs the stored copy, pulls its flag words and maps the result to false.
            viewModel.listBookCollected = true
            val book = ListBookHelper.getInstance().getBookById(viewModel.getBookId())
            return SyncManager.syncBook(book)
                .flatMap(ListBookPullWordsMapper(this))
                .map(FlagWordsToFalseMapper)
        }
    }
}
