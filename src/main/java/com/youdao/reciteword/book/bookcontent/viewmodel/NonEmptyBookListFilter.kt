/*
 * Filter step that passes only book lists with at least one entry.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import io.reactivex.functions.Predicate

internal object NonEmptyBookListFilter : Predicate<List<BaseBook>> {
  override fun test(t: List<BaseBook>) = t.isNotEmpty()
}
