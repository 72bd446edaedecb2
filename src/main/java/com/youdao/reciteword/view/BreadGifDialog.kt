/*
 * Dialog whose back key does nothing, so pressing back leaves it open.
 */
package com.youdao.reciteword.view

import android.app.Dialog
import android.content.Context

class BreadGifDialog(private val fragment: HomeBreadGifDialogFragment,
                     context: Context, themeResId: Int): Dialog(context, themeResId) {

    override fun onBackPressed() {
        // swallow
    }
}
