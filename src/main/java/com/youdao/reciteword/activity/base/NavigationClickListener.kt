/*
 * Toolbar navigation click handler that calls the activity's onBackPressed.
 */
package com.youdao.reciteword.activity.base

import android.view.View

internal class NavigationClickListener(private val activity: BaseActivityKt) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.onBackPressed()
    }
}
