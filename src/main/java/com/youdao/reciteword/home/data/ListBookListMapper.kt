/*
 * Hands a list of ListBook entities to ListSyncManager.pushBooks and continues the chain with the
 * BaseModel observable it returns.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.sync.ListSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ListBookListMapper: Function<List<ListBook>, Observable<BaseModel>> {
    override fun apply(result: List<ListBook>) = ListSyncManager.pushBooks(result)

}
