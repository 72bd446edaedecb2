/*
 * Holds the banner list; each Banner carries its own id and Info.
 */
package com.youdao.reciteword.model.httpResponseModel

data class Data(
    val bannerList: List<Banner>
)
