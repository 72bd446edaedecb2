/*
 * Sequences a dictionary sync after the first-start fetch: each FirstStartModelWrapper is replaced
 * by DictSyncManager.fetchDictSync, and the chain continues with that result while the wrapper is
 * ignored.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel
import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper
import com.youdao.reciteword.sync.DictSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object FirstStartToDictSyncMapper:Function<FirstStartModelWrapper, Observable<DictSyncModel>> {
    override fun apply(t: FirstStartModelWrapper): Observable<DictSyncModel> {
        return DictSyncManager.fetchDictSync()
    }
}
