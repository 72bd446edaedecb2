package com.youdao.reciteword.view

import android.animation.ValueAnimator

/**
 * Paints the bread dialog's container with the colour the animator is at.
 */
class BreadColorUpdateListener(private val parent: BreadClickListener): ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        parent.parent.parent.container.setBackgroundColor(animation.animatedValue as Int)
    }
}
