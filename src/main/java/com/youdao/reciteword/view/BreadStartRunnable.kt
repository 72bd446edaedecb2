/*
 * Holds the views and fragment that the bread listener chain reaches through its parent links.
 * When run, it pops the title to full size over 500 ms with an overshoot, and
 * BreadShowAnimListener takes over.
 */
package com.youdao.reciteword.view

import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import pl.droidsonroids.gif.GifImageView

class BreadStartRunnable(val titleView: TextView, val dialogFragment: HomeBreadGifDialogFragment, val gifView: GifImageView, val staticView: ImageView, val container: View): Runnable {
    override fun run() {
        titleView.animate()
                .scaleX(1F)
                .scaleY(1F)
                .setInterpolator(OvershootInterpolator())
                .setDuration(500)
                .setListener(BreadShowAnimListener(this))
                .start()
    }
}
