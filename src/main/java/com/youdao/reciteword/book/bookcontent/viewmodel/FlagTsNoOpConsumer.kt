/*
 * Accepts a flag timestamp wrapper and does nothing, so a subscriber can discard it.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.model.httpResponseModel.FlagTsWrapper
import io.reactivex.functions.Consumer

internal object FlagTsNoOpConsumer : Consumer<FlagTsWrapper> {
    override fun accept(t: FlagTsWrapper?) {
        // NOP
    }
}
