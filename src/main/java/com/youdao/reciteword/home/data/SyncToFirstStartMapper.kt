/*
 * Works like BaseToFirstStartMapper but is triggered by a SyncBooksModel: it ignores that input
 * and calls SyncManager.fetchFirstStart with the four strings fixed at construction, so one
 * instance sends the same request each time it fires.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel
import com.youdao.reciteword.sync.SyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class SyncToFirstStartMapper(private val common: String, private val dict: String, private val list:String, private val normal:String)
    :Function<SyncBooksModel, Observable<FirstStartModelWrapper>> {
    override fun apply(it: SyncBooksModel): Observable<FirstStartModelWrapper> {
        return SyncManager.fetchFirstStart(common, dict, list, normal)
    }
}
