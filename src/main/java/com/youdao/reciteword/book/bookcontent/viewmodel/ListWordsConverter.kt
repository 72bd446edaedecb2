/*
 * Converts the words of a pre-collect list sync response into new ListWord entities that carry the
 * given book id, keeping their order. An empty word list gives an empty result.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.ListWord
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncBeforeCollectModel
import io.reactivex.functions.Function

internal class ListWordsConverter(
    val bookId: String
) : Function<ListSyncBeforeCollectModel, List<BaseWord>> {
    override fun apply(t: ListSyncBeforeCollectModel): List<BaseWord> {
        val list = arrayListOf<BaseWord>()

        t.data.words.forEach {
            // Only the book id, content model and word head are set; every other field keeps the
            // value a new ListWord has.
            val word = ListWord()
            word.bid = bookId
            word.wordContentModel = it.wordContentModel
            word.wordHead = it.wordHead
            list.add(word)
        }

        return list
    }
}
