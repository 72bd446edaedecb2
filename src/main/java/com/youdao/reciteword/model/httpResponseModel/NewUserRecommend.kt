/*
 * A mutable response model for new-user book recommendations. Every field except order is
 * nullable, so readers must null-check data and recommendBooks before using them.
 */
package com.youdao.reciteword.model.httpResponseModel

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel

class NewUserRecommend : BaseModel() {
    var data: DataBean? = null

    class DataBean {
        var recommendBooks: List<RecommendBooksBean>? = null

        class RecommendBooksBean {
            var bookId: String? = null
            var note: String? = null
            var order: Int = 0
            var reciteType: String? = null
        }
    }
}
