/*
 * Holds a parsed sync response whose data pairs the book's info with its word list, on top of the
 * shared base response type.
 */
package com.youdao.reciteword.model.httpResponseModel.list

import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.model.ListWordModel
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel

/**
 * 同步返回数据
 */
data class ListSyncBeforeCollectModel(val data: ListSyncBeforeCollectModel.Data) : BaseModel() {

    data class Data(val bookInfo: ListBook, val words: List<ListWordModel>)
}
