/*
 * Smoothly scrolls the given pager to the page just after the stored index.
 */
package com.youdao.reciteword.home.ui

import android.support.v4.view.ViewPager

internal class ViewPagerRunnable(
    private val pager: ViewPager,
    private val index: Int
) : Runnable {

    override fun run() {
        pager.setCurrentItem(index + 1, true)
    }
}
