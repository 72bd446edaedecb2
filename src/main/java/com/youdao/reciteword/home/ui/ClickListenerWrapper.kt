/*
 * Adapts a Kotlin function that takes a View into a View.OnClickListener.
 */
package com.youdao.reciteword.home.ui

import android.view.View

internal class ClickListenerWrapper(private val function: ((View) -> Unit)) : View.OnClickListener {
    override fun onClick(view: View) {
        function.invoke(view)
    }
}
