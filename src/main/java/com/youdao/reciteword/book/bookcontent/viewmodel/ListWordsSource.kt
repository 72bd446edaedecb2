/*
 * Loads one page of a list book's words of the chosen word type through ListWordLoader on
 * subscription, then emits that list once and completes. UNFAMILIAR maps to loadNewWords, and the
 * other types map to their learning, finished and star loaders. Every call gets 50, page * 50 -
 * offset and the book id.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.book.bookcontent.data.WordType
import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.loader.ListWordLoader
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class ListWordsSource(
    private val wordType: WordType,
    private val page: Int,
    private val offset: Int,
    private val book: ListBook
) : ObservableOnSubscribe<List<BaseWord>> {
    override fun subscribe(it: ObservableEmitter<List<BaseWord>>) {
        // Filled by exactly one branch, since the when covers all four word types.
        val modelList = arrayListOf<BaseWord>()

        val bid = book.id
        // For example page 3 with offset 0 passes 150 as the second argument, and page 3 with
        // offset 20 passes 130.
        when (wordType) {
            WordType.UNFAMILIAR -> {
                modelList.addAll(
                    ListWordLoader.loadNewWords(
                        50, page * 50 - offset, bid
                    )
                )
            }
            WordType.MEMORY -> {
                modelList.addAll(
                    ListWordLoader.loadLearningWords(
                        50, page * 50 - offset, bid
                    )
                )
            }
            WordType.MASTER -> {
                modelList.addAll(
                    ListWordLoader.loadFinishedWords(
                        50, page * 50 - offset, bid
                    )
                )
            }
            WordType.STAR -> {
                modelList.addAll(
                    ListWordLoader.loadStarWords(
                        50, page * 50 - offset, bid
                    )
                )
            }
        }

        // One list is emitted even when it is empty; an exception from a loader skips both calls
        // and reaches the subscriber as an error.
        it.onNext(modelList)
        it.onComplete()
    }
}
