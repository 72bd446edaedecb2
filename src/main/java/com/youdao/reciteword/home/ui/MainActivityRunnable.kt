/*
 * A Runnable that calls MainActivity.refreshBread for the held activity, passing true.
 */
package com.youdao.reciteword.home.ui

internal class MainActivityRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        MainActivity.refreshBread(activity, true)
    }
}
