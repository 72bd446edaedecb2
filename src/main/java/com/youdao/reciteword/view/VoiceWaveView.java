/*
 * A view that plays one growing, fading pulse. playWave scales it to about 1.76 times its size
 * while its alpha drops from 1 to 0.05, with all three properties animated linearly together over
 * the given duration. The view becomes visible when the animation starts and invisible when it
 * ends or is cancelled. The animating flag is cleared in both of those callbacks and makes a call
 * during a running pulse return early.
 */
package com.youdao.reciteword.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class VoiceWaveView extends View implements Animator.AnimatorListener {
    public VoiceWaveView(Context context) {
        super(context);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean animating = false;

    public void playWave(int duration) {
        if (animating) {
            return;
        }

        // The flag is set before the start, so a second call while the set runs returns early
        // instead of stacking animations.
        animating = true;

        // Each property has a midpoint keyframe, so each half of the duration covers one segment.
        // Scale goes from 1 to 1.333 and then to 1.762, and alpha from 1 to 0.1 and then to 0.05,
        // so most of the fade happens in the first half.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1F, 1.333F, 1.762F);
        animator1.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1F, 1.333F, 1.762F);
        animator2.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this, "alpha", 1F, 0.1F, 0.05F);
        animator3.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2, animator3);
        set.addListener(this);
        // The set's duration overrides each child animator's own duration.
        set.setDuration(duration).start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
