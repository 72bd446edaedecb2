/*
 * Loads the next page through WordFragment.loadData when scrolling nears the list end and the
 * current tab still has more words.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.support.v7.widget.RecyclerView

/**
 * RecyclerView滚动监听，用于加载更多数据。
 */
class LoadMoreScrollListener(private val fragment: WordFragment) : RecyclerView.OnScrollListener() {
    
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val itemCount = fragment.layoutManager.itemCount - 1
        if (itemCount <= 0) {
            return
        }
        val lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition()
        val visibleCount = fragment.layoutManager.childCount

        // Example: 21 items make itemCount 20; with 50 words, last visible 15 and 6 children, 15 +
        // 6 >= 20 loads.
        if (!fragment.isLoading && itemCount < fragment.viewModel!!.getWordCount(fragment.tabPosition) && lastVisibleItem + visibleCount >= itemCount) {
            fragment.loadData(false)
        }
    }
}
