/*
 * Map step that discards the pulled flag words result and always emits false.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel
import io.reactivex.functions.Function

internal object FlagWordsMapper : Function<PullFlagWordsModel, Boolean> {
  override fun apply(it: PullFlagWordsModel) = false
}
