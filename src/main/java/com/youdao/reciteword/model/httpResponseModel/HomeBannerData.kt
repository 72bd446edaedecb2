/*
 * Models a home banner response body: a data object holding a banner list. Each banner has an id
 * and an info record, and every info field is a non-null String.
 */
package com.youdao.reciteword.model.httpResponseModel

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel

data class HomeBannerData(val data: Data) : BaseModel() {

    data class Data(val bannerList: List<Banner>)

    data class Banner(val bannerId: String, val info: Info)

    data class Info(
            val showData: String,
            val bannerType: String,
            val reciteType: String,
            val pictureUrl: String,
            val linkUrl: String,
            val showDataColor: String,
            val bookId: String
    )
}
