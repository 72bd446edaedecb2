/*
 * Takes each Boolean from an RxJava stream and passes it, with the main fragment's activity, to
 * the privacy dialog helper.
 */
package com.youdao.reciteword.home.ui

import com.youdao.reciteword.util.AppDialogs
import io.reactivex.functions.Consumer

internal class LoginStateConsumer(private val fragment: MainFragment) : Consumer<Boolean> {

    @Throws(Exception::class)
    override fun accept(aBoolean: Boolean) {
        AppDialogs.showPrivacyDialog(fragment.activity, aBoolean)
    }
}
