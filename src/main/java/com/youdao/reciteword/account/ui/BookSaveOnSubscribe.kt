/*
 * Wraps a switch of the current learning book in an Observable: on subscribe it emits switchBook's
 * result once, then completes.
 */
package com.youdao.reciteword.account.ui

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.learning2.LearningBookManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class BookSaveOnSubscribe(private val book: BaseBook)
	:ObservableOnSubscribe<Any> {

	override fun subscribe(e: ObservableEmitter<Any>) {
		e.onNext(LearningBookManager.getInstance().switchBook(book))
		e.onComplete()
	}
}
