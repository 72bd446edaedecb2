/*
 * Drops the InsistDays result and emits LearningBookManager's current book as read when apply
 * runs, so later steps receive the book after the insist-days fetch completes.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.model.httpResponseModel.InsistDays

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object InsistDaysToBookMapper : Function<InsistDays, Observable<BaseBook>> {
    override fun apply(it: InsistDays): Observable<BaseBook> =
            Observable.just(LearningBookManager.getInstance().currentBook)
}
