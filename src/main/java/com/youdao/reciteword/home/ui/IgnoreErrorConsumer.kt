/*
 * An RxJava error consumer that discards every Throwable; a single shared instance sits on the
 * companion.
 */
package com.youdao.reciteword.home.ui

import io.reactivex.functions.Consumer

internal class IgnoreErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {

    }

    companion object {

        val instance = IgnoreErrorConsumer()
    }
}
