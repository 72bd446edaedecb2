/*
 * First timed step: it fades the welcome title to full opacity over 700 ms and posts
 * LayoutAnimRunnable to run 700 ms later, once that fade has ended.
 */
package com.youdao.reciteword.account.ui

import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.youdao.reciteword.R

internal class WelcomeFadeRunnable(internal val activity: NewUserStartActivity) : Runnable {


	override fun run() {
		(activity.findViewById<View>(R.id.welcome_title) as LinearLayout).animate().alpha(1f).setDuration(700).start()
		Handler().postDelayed(LayoutAnimRunnable(this), 700)
	}

}
