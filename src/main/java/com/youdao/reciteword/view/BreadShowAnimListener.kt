/*
 * After the title's pop-in ends, makes the title clickable and attaches BreadClickListener, so the
 * tap handler exists only from then.
 */
package com.youdao.reciteword.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class BreadShowAnimListener(val parent: BreadStartRunnable): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        parent.titleView.isClickable = true
        parent.titleView.setOnClickListener(BreadClickListener(this))
    }
}
