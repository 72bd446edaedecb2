/*
 * On swipe-to-refresh, hides the spinner at once and asks the main fragment to reload its learning
 * book, passing true.
 */
package com.youdao.reciteword.home.ui

import android.support.v4.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.fragment_main.*

internal class RefreshListener(private val fragment: MainFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        fragment.main_refresh_layout.isRefreshing = false
        fragment.loadLearningBook(true)
    }
}
