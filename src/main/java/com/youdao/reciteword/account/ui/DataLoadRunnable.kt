/*
 * Starts the activity's data fetch when run.
 */
package com.youdao.reciteword.account.ui

internal class DataLoadRunnable
	(private val activity: NewUserStart3Activity) : Runnable {
	override fun run() {
		activity.fetchData()
	}

}
