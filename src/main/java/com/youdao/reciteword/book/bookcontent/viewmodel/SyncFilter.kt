/*
 * RxJava function that ignores the incoming ListSyncModel and maps it to whether
 * LearningBookManager switched to the view model's local book.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import com.youdao.reciteword.learning2.LearningBookManager
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel
import io.reactivex.functions.Function

/**
 * 切换到本地书本，返回是否切换成功。
 */
internal class SyncFilter(private val viewModel: BookWordsViewModel) : Function<ListSyncModel, Boolean> {
    override fun `apply`(listSyncModel: ListSyncModel): Boolean {
        return LearningBookManager.getInstance().switchBook(viewModel.getLocalBook())
    }
}
