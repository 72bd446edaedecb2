/*
 * Turns a list of DictBook entities into the Observable returned by DictSyncManager.syncDictBooks,
 * passing the list on unchanged inside flatMap chains.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.DictBook
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.sync.DictSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DictBookListMapper : Function<List<DictBook>, Observable<BaseModel>> {

    override fun apply(result: List<DictBook>) = DictSyncManager.syncDictBooks(result)

}
