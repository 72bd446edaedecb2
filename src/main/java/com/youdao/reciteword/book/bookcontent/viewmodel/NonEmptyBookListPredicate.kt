/*
 * Lets a book list pass only when it holds at least one book, so empty lists are filtered out.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import io.reactivex.functions.Predicate

internal object NonEmptyBookListPredicate : Predicate<List<BaseBook>> {
    override fun test(t: List<BaseBook>): Boolean {
        return t.isNotEmpty()
    }
}
