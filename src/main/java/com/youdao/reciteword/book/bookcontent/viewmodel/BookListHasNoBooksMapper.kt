/*
 * Maps every book list to false; the list's contents are never read.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import io.reactivex.functions.Function

internal object BookListHasNoBooksMapper : Function<List<BaseBook>, Boolean> {
    override fun apply(t: List<BaseBook>): Boolean {
        return false
    }
}
