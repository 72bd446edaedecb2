/*
 * Maps a dictionary sync result to the base-book Observable. The result itself is ignored; the
 * main fragment's view model loads the book with true, and a null viewModel throws.
 */
package com.youdao.reciteword.home.ui

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class DictSyncFunction(private val fragment: MainFragment) : Function<DictSyncModel, Observable<BaseBook>> {
    @Throws(Exception::class)
    override fun apply(dictSyncModel: DictSyncModel): Observable<BaseBook> {
        return fragment.viewModel!!.loadBaseBook(true)
    }
}
