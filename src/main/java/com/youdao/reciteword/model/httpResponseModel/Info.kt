/*
 * Holds one banner's display fields, all kept as Strings, including colour and book id.
 */
package com.youdao.reciteword.model.httpResponseModel

data class Info(
    val showData: String,
    val bannerType: String,
    val reciteType: String,
    val pictureUrl: String,
    val linkUrl: String,
    val showDataColor: String,
    val bookId: String
)
