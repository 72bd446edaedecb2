/*
 * Shrinks page height and fades pager pages around their centre as they move off the middle.
 */
package com.youdao.reciteword.home.ui

import android.support.v4.view.ViewPager
import android.view.View

class BannerPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // At position -1 or 1, scale is 0.9 and alpha is 0.8; at 0 both are 1.
        val scale = if (position < 0) (1f - 0.9f) * position + 1 else (0.9f - 1f) * position + 1
        val alpha = if (position < 0) (1f - 0.8f) * position + 1 else (0.8f - 1f) * position + 1
        page.pivotX = page.width / 2.0f
        page.pivotY = page.height / 2.0f
        page.scaleY = scale
        page.alpha = Math.abs(alpha)
    }

    companion object {
    }
}
