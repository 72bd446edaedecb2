/*
 * Rx mapping step that appends fetched books to the activity's item list, sorts the whole list by
 * recommendation order and returns that same list.
 */
package com.youdao.reciteword.account.ui

import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend
import io.reactivex.functions.Function

internal class BookSortMapper(private val activity: NewUserStart3Activity,
									 internal val recommendBooks: List<NewUserRecommend.DataBean.RecommendBooksBean>)
	: Function<List<BaseBook>, List<MultiItem>> {
	override fun apply(it: List<BaseBook>): List<MultiItem> {
		val modifiableList = activity.items
		// The activity's list is changed in place, so items already in it are sorted together with
		// the new ones.
		modifiableList.addAll(it)
		modifiableList.sortWith(BookOrderComparator(this, it))
		return modifiableList
	}

}
