/*
 * Captures List<RecommendBooksBean> as a Gson type so JSON arrays can be parsed into that list.
 */
package com.youdao.reciteword.account.ui

import com.google.gson.reflect.TypeToken
import com.youdao.reciteword.model.httpResponseModel.NewUserRecommend

class RecommendBooksTypeToken internal constructor() : TypeToken<List<NewUserRecommend.DataBean.RecommendBooksBean>>()
