/*
 * Flat-map step that ignores its input and always returns the same download Observable it was
 * given at construction.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal class ConstantObservableMapper(
  private val download: Observable<Boolean>
) : Function<Any, ObservableSource<Boolean>> {
  override fun apply(t: Any) = download
}
