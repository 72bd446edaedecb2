/*
 * Orders book items by the order of the recommendation entry whose bookId matches each book's id;
 * a smaller order sorts first.
 */
package com.youdao.reciteword.account.ui

import com.youdao.reciteword.adapter.base.MultiItem
import com.youdao.reciteword.db.entity.base.BaseBook

/**
 * Sorts books by their order in the recommendation list.
 */
internal class BookOrderComparator(private val mapper: BookSortMapper,
						  private val books: List<BaseBook>)
	: Comparator<MultiItem> {

	override fun compare(o1: MultiItem?, o2: MultiItem?): Int {
		// Every item must be a BaseBook with a matching entry, or the cast or the [0] lookup
		// throws.
		val order1 = mapper.recommendBooks.filter { it.bookId == (o1 as BaseBook).id }[0].order
		val order2 = mapper.recommendBooks.filter { it.bookId == (o2 as BaseBook).id }[0].order
		return order1 - order2
	}

}
