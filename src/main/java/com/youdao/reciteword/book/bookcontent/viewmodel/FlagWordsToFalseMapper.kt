/*
 * Maps any pulled flag words response to false; ListSyncResultHandler uses it to end its sync and
 * pull chain.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel
import io.reactivex.functions.Function

internal object FlagWordsToFalseMapper : Function<PullFlagWordsModel, Boolean> {
    override fun apply(t: PullFlagWordsModel): Boolean {
        return false
    }
}
