package com.youdao.reciteword.account.ui

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.learning2.LearningBookManager
import io.reactivex.q
import io.reactivex.r

internal class BookSaveOnSubscribe(private val book: BaseBook)
	:r<Any> {

	/**
	 * Emits the result of switchBook for book exactly once, then completes.
	 */
	override fun subscribe(e: q<Any>) {
		e.onNext(LearningBookManager.getInstance().switchBook(book))
		e.onComplete()
	}
}
