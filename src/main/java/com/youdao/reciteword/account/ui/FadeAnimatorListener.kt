/*
 * Sets the activity's transitionDone flag when the list fade-in ends; start, cancel and repeat
 * events do nothing.
 */
package com.youdao.reciteword.account.ui

import android.animation.Animator

class FadeAnimatorListener internal constructor(private val owner: LayoutAnimRunnable) : Animator.AnimatorListener {


	override fun onAnimationStart(animation: Animator?) {

	}

	override fun onAnimationEnd(animation: Animator?) {
		// The chain leads through LayoutAnimRunnable and WelcomeFadeRunnable to the activity.
		owner.owner.activity.transitionDone = true
	}

	override fun onAnimationCancel(animation: Animator?) {

	}

	override fun onAnimationRepeat(animation: Animator?) {

	}
}
