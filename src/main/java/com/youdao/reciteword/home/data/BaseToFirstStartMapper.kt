package com.youdao.reciteword.home.data

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper
import com.youdao.reciteword.sync.SyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * This mirrors SyncToFirstStartMapper but follows a BaseModel step. The four arguments are passed
 * through unchanged, in order.
 */
internal class BaseToFirstStartMapper(private val arg1: String, private val arg2: String, private val arg3: String, private val arg4: String)
    : Function<BaseModel, Observable<FirstStartModelWrapper>> {
    override fun apply(t: BaseModel): Observable<FirstStartModelWrapper> {
        return SyncManager.fetchFirstStart(arg1, arg2, arg3, arg4)
    }
}
