package com.youdao.reciteword.home.ui

internal class ViewPagerRunnable(
    private val outer: MainFragmentPagerLambda,
    private val index: Int
) : Runnable {

    override fun run() {
        // Animates to the page that follows index.
        outer.pager.setCurrentItem(index + 1, true)
    }
}
