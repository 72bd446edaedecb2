/*
 * Maps a daily progress response to today's recite count. The response is not read: the count is
 * the pushed counter from preferences plus today's local record count.
 */
package com.youdao.reciteword.home.viewmodel

import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.db.helper.DailyRecordHelper
import com.youdao.reciteword.model.httpResponseModel.DailyProgress
import io.reactivex.functions.Function

internal object ProgressCountMapper : Function<DailyProgress, Int> {
    override fun apply(it: DailyProgress): Int {
        return PreferenceClient.userReciteNumPushed.getInt() +
                DailyRecordHelper.getInstance().queryTodayReciteCount()
    }
}
