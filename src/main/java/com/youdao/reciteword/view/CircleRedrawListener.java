/*
 * Asks the held CirclePercentView to redraw on every frame of any ValueAnimator this listener is
 * attached to. postInvalidate lets that request come from a thread other than the UI thread.
 */
package com.youdao.reciteword.view;

import android.animation.ValueAnimator;

class CircleRedrawListener implements ValueAnimator.AnimatorUpdateListener {
    final CirclePercentView circleView;

    CircleRedrawListener(CirclePercentView circleView) {
        this.circleView = circleView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        circleView.postInvalidate();
    }
}
