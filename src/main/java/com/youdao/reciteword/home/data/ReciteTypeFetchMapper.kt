/*
 * Accepts any upstream value, so it can follow the Any output of BaseModelCombiner, and pushes the
 * recite type stored in PreferenceClient, read at apply time, through SyncManager.pushReciteType.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.sync.SyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ReciteTypeFetchMapper: Function<Any, Observable<BaseModel>> {
    override fun apply(it: Any): Observable<BaseModel> {
        return SyncManager.pushReciteType(PreferenceClient.reciteType.get())
    }

}
