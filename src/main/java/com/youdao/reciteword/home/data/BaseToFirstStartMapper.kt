/*
 * Flat-maps any BaseModel emission to SyncManager.fetchFirstStart, called with the four strings
 * given at construction; the incoming model is ignored, so this only chains the fetch after the
 * previous step emits.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper
import com.youdao.reciteword.sync.SyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class BaseToFirstStartMapper(private val common: String, private val dict: String, private val list: String, private val normal: String)
    : Function<BaseModel, Observable<FirstStartModelWrapper>> {
    override fun apply(t: BaseModel): Observable<FirstStartModelWrapper> {
        return SyncManager.fetchFirstStart(common, dict, list, normal)
    }
}
