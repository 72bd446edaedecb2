/*
 * Chains UserSyncManager.getInsistDays after a BaseModel emission; the emitted model itself is
 * never read, so this acts only as a sequencing step.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.model.httpResponseModel.InsistDays
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.sync.UserSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object BaseToInsistDaysMapper : Function<BaseModel, Observable<InsistDays>> {
    override fun apply(it: BaseModel): Observable<InsistDays> {
        return UserSyncManager.getInsistDays()
    }

}
