/*
 * Routes a click on its view to the activity's onBackPressed, like the back key.
 */
package com.youdao.reciteword.account.ui

import android.view.View

class BackClickListener(private val activity: NewUserStartActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
