/*
 * Ignores the share collect response and emits the book given at construction, so the chain
 * continues with that book.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.db.entity.base.BaseBook
import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel
import io.reactivex.functions.Function

internal class ShareCollectBookMapper(
    val book: BaseBook
) : Function<ShareCollectModel, BaseBook> {
    override fun apply(t: ShareCollectModel): BaseBook {
        return book
    }
}
