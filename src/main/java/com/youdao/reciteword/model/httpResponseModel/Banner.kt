/*
 * Pairs a banner identifier with its Info payload, one element of Data.bannerList.
 */
package com.youdao.reciteword.model.httpResponseModel

data class Banner(
    val bannerId: String,
    val info: Info
)
