/*
 * Factory that ignores modelClass and always builds BookWordsViewModel from the stored bookId and
 * bookType, so it suits only requests for that class.
 */
package com.youdao.reciteword.book.bookcontent.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * 工厂类，用于向BookWordsViewModel传递参数。
 */
class BookWordsViewModelFactory(private val bookId: String, private val bookType: String) : ViewModelProvider.NewInstanceFactory() {
    
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return BookWordsViewModel(bookId, bookType) as T
    }
}
