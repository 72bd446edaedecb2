/*
 * Handles a tap on the title. It swaps the animated image for the static one, then starts two 1500
 * ms animations together. One shrinks the static image to half size and moves it down toward the
 * container bottom. The other blends item_bg into white and passes each value to
 * BreadColorUpdateListener. When the move ends, BreadAnimEndListener reports the click and
 * dismisses the dialog.
 */
package com.youdao.reciteword.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.OvershootInterpolator
import com.youdao.reciteword.R
import org.jetbrains.anko.dip

class BreadClickListener(val parent: BreadShowAnimListener): View.OnClickListener {
    override fun onClick(v: View?) {
        parent.parent.gifView.visibility = View.INVISIBLE
        parent.parent.staticView.visibility = View.VISIBLE
        // Target is the container height minus dip(130). For example, 1000 minus 390
        // gives 610.
        val targetY = parent.parent.container.height - parent.parent.titleView.context.dip(130)
        parent.parent.staticView.animate()
                .scaleX(0.5F)
                .scaleY(0.5F)
                .y(targetY.toFloat())
                .setInterpolator(OvershootInterpolator(1F))
                .setDuration(1500)
                .setListener(BreadAnimEndListener(this))
                .start()
        parent.parent.titleView.visibility = View.INVISIBLE
        val evaluator = ArgbEvaluator()
        // getColor(int) reads the colors from resources. ArgbEvaluator blends the two colors
        // channel by channel over the animation.
        val colorAnimator = ValueAnimator.ofObject(evaluator, parent.parent.titleView.context.resources.getColor(R.color.item_bg), parent.parent.titleView.context.resources.getColor(R.color.white))
        colorAnimator.duration = 1500
        colorAnimator.addUpdateListener(BreadColorUpdateListener(this))
        colorAnimator.start()
    }
}
