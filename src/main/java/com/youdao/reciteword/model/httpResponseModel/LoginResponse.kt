/*
 * Holds a login result and maps its from value to a display name for the login provider, with a
 * default name for unrecognized values.
 */
package com.youdao.reciteword.model.httpResponseModel

data class LoginResponse(
    val imageurl_big: String,
    val username: String,
    val userid: String,
    val openid: String,
    val from: String,
    val imageurl: String
) {

    fun getFormatFrom(): String {
        return when (from) {
            "cqq-reciteword" -> "QQ"
            "tsina-reciteword" -> "Weibo"
            "weixin-app-reciteword" -> "WeChat"
            else -> "NetEase"
        }
    }
}
