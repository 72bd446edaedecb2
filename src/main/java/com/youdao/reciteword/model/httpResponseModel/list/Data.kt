/*
 * Bundles a ListBook entity with its ListWordModel entries as one read-only value.
 */
package com.youdao.reciteword.model.httpResponseModel.list

import com.youdao.reciteword.db.entity.ListBook
import com.youdao.reciteword.model.ListWordModel

data class Data(
    val bookInfo: ListBook,
    val words: List<ListWordModel>
)
