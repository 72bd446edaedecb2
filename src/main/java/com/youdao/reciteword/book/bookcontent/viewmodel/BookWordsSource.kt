/*
 * Loads one page of a book's words of the chosen word type through NormalWordLoader when the
 * observable is subscribed. The type picks the loader method, and every method gets the same three
 * arguments: 50, page * 50 - offset and the book id. The collected list is emitted once and the
 * stream then completes, so subscribers get a single page per subscription.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.book.bookcontent.data.WordType
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.db.entity.base.BaseWord
import com.youdao.reciteword.loader.NormalWordLoader
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class BookWordsSource(
    private val wordType: WordType,
    private val page: Int,
    private val offset: Int,
    private val book: BaseBook
) : ObservableOnSubscribe<List<BaseWord>> {
    override fun subscribe(it: ObservableEmitter<List<BaseWord>>) {
        // Filled by exactly one branch below, since the when covers all four word types.
        val modelList = arrayListOf<BaseWord>()

        val bid = book.id
        // The second argument is computed the same way in each branch; for example page 2 with
        // offset 3 gives 2 * 50 - 3 = 97, and page 0 with offset 0 gives 0.
        when (wordType) {
            WordType.UNFAMILIAR -> {
                modelList.addAll(
                    NormalWordLoader.loadFreshWords(
                        50, page * 50 - offset, bid
                    )
                )
            }
            WordType.MEMORY -> {
                modelList.addAll(
                    NormalWordLoader.loadLearningWords(
                        50,
                        page * 50 - offset,
                        bid
                    )
                )
            }
            WordType.MASTER -> {
                modelList.addAll(
                    NormalWordLoader.loadFinishedWords(
                        50,
                        page * 50 - offset,
                        bid
                    )
                )
            }
            WordType.STAR -> {
                modelList.addAll(
                    NormalWordLoader.loadStarWords(
                        50, page * 50 - offset, bid
                    )
                )
            }
        }

        // An empty loader result still yields one empty list before completion; if a loader
        // throws, neither call runs and the error goes to the subscriber.
        it.onNext(modelList)
        it.onComplete()
    }
}
