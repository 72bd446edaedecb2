/*
 * After a DictSyncModel arrives, switches to BookSyncManager.fetchNormalBooks; the dict sync
 * result is dropped and serves only to order the two calls.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel
import com.youdao.reciteword.sync.BookSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object DictSyncToBookMapper: Function<DictSyncModel, Observable<List<BaseBook>>> {
    override fun apply(t: DictSyncModel) = BookSyncManager.fetchNormalBooks()

}
