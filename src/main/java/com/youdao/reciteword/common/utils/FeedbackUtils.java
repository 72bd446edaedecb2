/*
 * Gives the user physical feedback: a vibration gated by a preference, and a short horizontal
 * shake of a view. Both are fire-and-forget calls with no shared state.
 */
package com.youdao.reciteword.common.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Vibrator;
import android.util.Property;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;

public class FeedbackUtils {

    /**
     * 根据设置震动
     */
    public static void vibrate(Activity activity, long milliseconds) {
        // Vibration happens only when the playCorrectSound preference is on. With it off, the call
        // does nothing.
        if (PreferenceClient.playCorrectSound.getBoolean()) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(milliseconds);
            }
        }
    }

    /**
     * 晃动view
     *
     * @param view   view
     */
    public static void shakeView(View view) {

        Property<View, Float> property = View.TRANSLATION_X;
        // The shake amplitude comes from a dimension resource, already converted to whole pixels.
        int shakeDegree = view.getResources().getDimensionPixelOffset(R.dimen.shake_degree);
        // Keyframes alternate left and right at evenly spaced fractions 0.16 apart. They start and
        // end at 0, so the view returns to its original position.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofKeyframe(property,
                Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(0.1f, -shakeDegree),
                Keyframe.ofFloat(0.26f, shakeDegree),
                Keyframe.ofFloat(0.42f, -shakeDegree),
                Keyframe.ofFloat(0.58f, shakeDegree),
                Keyframe.ofFloat(0.74f, -shakeDegree),
                Keyframe.ofFloat(0.9f, shakeDegree),
                Keyframe.ofFloat(1, 0));

        // Over 300 ms, each 0.16 step between swings lasts about 48 ms.
        ObjectAnimator.ofPropertyValuesHolder(view, translationX)
                .setDuration(300)
                .start();
    }

}
