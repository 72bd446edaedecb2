/*
 * Once a FirstStartModelWrapper is emitted, reads the current book from LearningBookManager at
 * that moment and pushes daily records for it through UserSyncManager; the wrapper itself is not
 * inspected.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel
import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper
import com.youdao.reciteword.sync.UserSyncManager

import io.reactivex.Observable
import io.reactivex.functions.Function

internal object FirstStartResultMapper : Function<FirstStartModelWrapper, Observable<BaseModel>> {
    override fun apply(it: FirstStartModelWrapper): Observable<BaseModel> {
        val currentBook = LearningBookManager.getInstance().currentBook
        return UserSyncManager.pushDailyRecords(currentBook)
    }

}
