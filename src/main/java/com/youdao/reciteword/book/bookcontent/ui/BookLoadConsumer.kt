/*
 * Handles the Boolean result of a book load. When the view model holds a local book, it fills the
 * activity's header, pager and tabs in order, then always rebuilds the options menu.
 */
package com.youdao.reciteword.book.bookcontent.ui

import com.youdao.reciteword.book.bookcontent.data.DataOrder
import com.youdao.reciteword.common.utils.NetworkUtils
import io.reactivex.functions.Consumer

internal class BookLoadConsumer(private val activity: BookWordsActivity) : Consumer<Boolean> {

    override fun accept(pair: Boolean) {
        val book = activity.viewModel.getLocalBook()
        book?.let {
            activity.showBookInfo(book)
            activity.bindAppBarOffset(book)
            activity.updateOffline(book)
            activity.setupViewPagerFragment()
            activity.updateTabTitles()
            activity.collectIfNeeded()
        }
        // Only a false flag with network access asks the activity for a default-order sort.
        if (!pair && NetworkUtils.isNetworkAvailable()) activity.sortWords(DataOrder.DEFAULT, false)
        activity.invalidateOptionsMenu()
    }
}
