package com.youdao.reciteword.home.ui

import com.youdao.reciteword.common.utils.IntentNavigator
import io.reactivex.functions.Consumer

internal class LogoutConsumer(private val fragment: MyFragment) : Consumer<Any> {
    /**
     * Runs once clearing local data completes or fails. It hides the logout dialog and opens the
     * login screen.
     */
    override fun accept(o: Any) {
        fragment.dismissLoading()
        IntentNavigator.openLogin(fragment.context)
    }
}
