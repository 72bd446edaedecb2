/*
 * Passes the currently selected book to the activity when confirm is clicked.
 */
package com.youdao.reciteword.account.ui

import android.view.View
import com.youdao.reciteword.db.entity.base.BaseBook

internal class BookSelectListener(private val activity: NewUserStart3Activity)
	: View.OnClickListener {

	override fun onClick(v: View?) {
		// A negative or out-of-range index, as before any row is tapped, makes the click do
		// nothing.
		if (activity.selectedPosition >= 0 && activity.selectedPosition < activity.items.size) {
			val item = activity.items[activity.selectedPosition] as BaseBook
			activity.chooseBook(item)
		}
	}
}
