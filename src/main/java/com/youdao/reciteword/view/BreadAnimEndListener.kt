/*
 * Runs when the bread fly-off animation ends: it reports the click to the fragment's listener,
 * then dismisses the fragment only if it is still resumed.
 */
package com.youdao.reciteword.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class BreadAnimEndListener(private val parent: BreadClickListener): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        val fragment = parent.parent.parent.dialogFragment
        fragment.listener.onDialogClick(fragment)
        if (fragment.isResumed) {
            fragment.dismiss()
        }
    }
}
