/*
 * Moves the main fragment's view pager one page forward with smooth scrolling, and does nothing
 * when the pager view is null.
 */
package com.youdao.reciteword.home.ui

import kotlinx.android.synthetic.main.fragment_main.*

internal class ViewPagerAdvanceRunnable(private val fragment: MainFragment) : Runnable {

    override fun run() {
        if (fragment.main_viewpager != null) {
            fragment.main_viewpager.setCurrentItem(
                    fragment.main_viewpager.currentItem + 1, true)
        }
    }
}
