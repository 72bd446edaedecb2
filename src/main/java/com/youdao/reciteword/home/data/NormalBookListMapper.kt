/*
 * Sends a list of NormalBook entities, as received, to BookSyncManager.syncNormalBooks and
 * continues the chain with the BaseModel observable it returns.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.NormalBook
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.sync.BookSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object NormalBookListMapper : Function<List<NormalBook>, Observable<BaseModel>> {
    override fun apply(result: List<NormalBook>) = BookSyncManager.syncNormalBooks(result)
}
