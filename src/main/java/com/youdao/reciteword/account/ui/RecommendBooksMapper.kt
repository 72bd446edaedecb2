/*
 * Rx flat-map step that appends the incoming books to the activity's items, then fetches info for
 * every recommended book id, dropping null ids, with type "normal".
 */
package com.youdao.reciteword.account.ui

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend
import com.youdao.reciteword.sync.SyncManager
import io.reactivex.functions.Function
import io.reactivex.Observable

internal class RecommendBooksMapper(private val activity: NewUserStart3Activity,
										   private val books: List<NewUserRecommend.DataBean.RecommendBooksBean>)
	: Function<List<BaseBook>, Observable<List<BaseBook>>> {

	override fun apply(it: List<BaseBook>): Observable<List<BaseBook>> {
		activity.items.addAll(it)
		return SyncManager.fetchBooksInfo(books.map { it.bookId }.filterNotNull(),
				"normal")
	}

}
