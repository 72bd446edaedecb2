/*
 * Forwards a click to the view's detail listener, but only when a query word exists and a listener
 * is set.
 */
package com.youdao.reciteword.view

import android.text.TextUtils
import android.view.View

internal class QuickQueryClickListener(private val quickQueryView: QuickQueryView) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (!TextUtils.isEmpty(quickQueryView.queryWord)) {
            val listener = quickQueryView.detailListener
            if (listener != null) {
                listener.onDetailRequested()
            }
        }
    }
}
