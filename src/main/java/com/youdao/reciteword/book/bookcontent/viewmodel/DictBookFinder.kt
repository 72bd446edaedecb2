/*
 * Picks from a dictionary sync response the first category whose id equals the view model's
 * current book id.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel
import io.reactivex.functions.Function

internal class DictBookFinder(
    val viewModel: BookWordsViewModel
) : Function<DictSyncModel, BaseBook> {
    override fun apply(t: DictSyncModel): BaseBook {
        // first throws when no category matches, which fails the stream.
        return t.data.cates.first { it.id == viewModel.getBookId() }
    }
}
