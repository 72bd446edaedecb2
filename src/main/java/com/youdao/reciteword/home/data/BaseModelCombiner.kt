/*
 * Zips three BaseModel results into a bare Any and discards their contents, so only the arrival of
 * all three matters.
 */
package com.youdao.reciteword.home.data

import com.youdao.reciteword.model.httpResponseModel.base.BaseModel

import io.reactivex.functions.Function3

internal object BaseModelCombiner: Function3<BaseModel, BaseModel, BaseModel, Any> {

    override fun apply(apply: BaseModel, apply1: BaseModel, apply2: BaseModel) = Any()

}
