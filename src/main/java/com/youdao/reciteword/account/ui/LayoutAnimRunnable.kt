/*
 * Second timed step of the entrance sequence: it animates a constraint change on the root
 * ConstraintLayout, then fades the recycler view in over 700 ms. FadeAnimatorListener flags
 * completion when that fade ends.
 */
package com.youdao.reciteword.account.ui

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.transition.TransitionManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.youdao.reciteword.R
import org.jetbrains.anko.dip

internal class LayoutAnimRunnable(internal val owner: WelcomeFadeRunnable) : Runnable {

	override fun run() {
		val activity = owner.activity
		val constraintSet = activity.constraintSet
		// Pin the view to the top of the root layout, then fade in the list
		constraintSet.clone(activity.findViewById<View>(R.id.root) as ConstraintLayout?)
		// The view is addressed by a raw id. Clearing its BOTTOM constraint removes the opposing
		// anchor, so the TOP connection with a 45dp margin alone sets its position.
		constraintSet.connect(2131296890, ConstraintSet.TOP,
				ConstraintSet.PARENT_ID, ConstraintSet.TOP, activity.dip(45))
		constraintSet.clear(2131296890, ConstraintSet.BOTTOM)
		// beginDelayedTransition must run before applyTo so the change animates with the
		// activity's transitionSet, whose duration playEntranceAnimation sets to 700 ms.
		TransitionManager.beginDelayedTransition(
				activity.findViewById<View>(R.id.root) as ConstraintLayout, activity.transitionSet)
		constraintSet.applyTo(activity.findViewById<View>(R.id.root) as ConstraintLayout?)
		(activity.findViewById<View>(R.id.new_user_recycler_view) as RecyclerView).animate()
				.alpha(1f)
				.setDuration(700)
				.setListener(FadeAnimatorListener(this))
				.start()
	}

}
