/*
 * Reacts to a failed load: messages containing a checked code send the user to login and close the
 * activity, others show a network toast.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.widget.Toast
import com.youdao.reciteword.R
import com.youdao.reciteword.common.utils.IntentNavigator
import io.reactivex.functions.Consumer

internal class LoadErrorConsumer internal constructor(private val activity: BookWordsActivity) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        val message = throwable.message
        // This is a substring match, so the digits count anywhere in the message; a null message
        // takes the else branch.
        if (message != null && (message.contains("403") || message.contains("401") || message.contains("104"))) {
            IntentNavigator.openLogin(activity)
            Toast.makeText(activity, R.string.unauthorized, Toast.LENGTH_SHORT).show()
            activity.finish()
        } else {
            Toast.makeText(activity, R.string.network_exception, Toast.LENGTH_SHORT).show()
        }
    }
}
