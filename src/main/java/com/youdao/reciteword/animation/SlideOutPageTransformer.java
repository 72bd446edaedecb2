/*
 * Fades out pages that are more than one page away and shifts the visible ones by 40 pixels per
 * page offset; for example, position -0.5 shifts the page by -20px.
 */
package com.youdao.reciteword.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

public class SlideOutPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            view.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            view.setTranslationX(position * 40f);
            view.setAlpha(1);
        } else { // (1,+Infinity]
            view.setAlpha(0);
        }
    }
}
