/*
 * Adapts a no-argument lambda to View.OnClickListener, ignoring the clicked view.
 */
package com.youdao.reciteword.home.ui.navigation

import android.view.View

internal class CallbackClickListener(
    private val callback: () -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback()
    }

}
