/*
 * Maps any pulled flag words response to false without reading anything from it.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel
import io.reactivex.functions.Function

internal object FlagWordsFlaggedFalse : Function<PullFlagWordsModel, Boolean> {
    override fun apply(t: PullFlagWordsModel): Boolean {
        return false
    }
}
