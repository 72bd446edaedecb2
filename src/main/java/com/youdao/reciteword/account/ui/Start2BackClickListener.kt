/*
 * Forwards the click to NewUserStart2Activity's onBackPressed, so the button acts like system
 * back.
 */
package com.youdao.reciteword.account.ui

import android.view.View

internal class Start2BackClickListener(private val activity: NewUserStart2Activity)

	: View.OnClickListener {

	override fun onClick(v: View?) {
		activity.onBackPressed()
	}
}
