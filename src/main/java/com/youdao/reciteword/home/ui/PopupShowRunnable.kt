/*
 * A Runnable that shows the main activity's popup window over the bottom navigation view, at
 * bottom gravity and raised by 47dp converted to pixels. Nothing is shown once the activity is
 * finishing.
 */
package com.youdao.reciteword.home.ui

import android.view.Gravity
import android.view.View
import com.youdao.reciteword.R
import com.youdao.reciteword.home.ui.navigation.BreadBottomNavigationView
import org.jetbrains.anko.dip

internal class PopupShowRunnable(private val activity: MainActivity) : Runnable {

    override fun run() {
        if (activity.isFinishing) return
        MainActivity.getPopupWindow(activity).showAtLocation(
            activity.findViewById<View>(R.id.bottom_navigation) as BreadBottomNavigationView,
            Gravity.BOTTOM, 0, activity.dip(47)
        )
    }
}
