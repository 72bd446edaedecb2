/*
 * Map step that picks the first book; the caller filters out empty lists before it.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import io.reactivex.functions.Function

internal object FirstBookSelector : Function<List<BaseBook>, BaseBook> {
  override fun apply(t: List<BaseBook>) = t[0]
}
