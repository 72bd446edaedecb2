/*
 * A ViewPager whose finger swiping can be turned off and whose page-scroll animation length can be
 * scaled. At construction it uses reflection to swap ViewPager's private scroller for a
 * DurationScroller that multiplies every requested duration by a settable factor. The new scroller
 * reuses ViewPager's own interpolator, so the motion curve stays the same.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class SwipeControlViewPager extends ViewPager {
    private DurationScroller mScroller = null;

    public SwipeControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    public SwipeControlViewPager(Context context) {
        super(context);
        replaceScroller();
    }

    /**
     * Depends on ViewPager's private field names; any reflection failure is swallowed, and the
     * pager then keeps its own scroller.
     */
    private void replaceScroller() {
        try {
            Field scrollerField =
                    ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField =
                    ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            // sInterpolator is static, so it is read with a null receiver.
            mScroller =
                    new DurationScroller(
                            getContext(),
                            (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    private boolean enableSwipe = true;

    /**
     * With swiping disabled, touches are neither intercepted nor handled, so they pass on to the
     * children or the parent. Page changes made in code still animate.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enableSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableSwipe && super.onTouchEvent(event);
    }

    /**
     * For example, a factor of 2.0 doubles the length of every scroll animation.
     */
    public void setScrollDurationFactor(double durationFactor) {
        mScroller.setDurationFactor(durationFactor);
    }

    public void setSwipable(boolean swipable) {
        this.enableSwipe = swipable;
    }


    private static class DurationScroller extends Scroller {
        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setDurationFactor(double durationFactor) {
            this.durationFactor = durationFactor;
        }

        private double durationFactor = 1.0;

        @Override
        public void startScroll(
                int startX, int startY,
                int dx, int dy,
                int duration) {
            // The scaled duration is truncated to an int; for example, 250 ms at factor 1.5 gives
            // 375 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
