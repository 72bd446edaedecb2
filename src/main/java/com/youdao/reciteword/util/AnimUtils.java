package com.youdao.reciteword.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Frame animations on the play icons: started while a word or sentence plays, replaced by the still icon when it ends.
 */
public class AnimUtils {

    /**
     * Puts the frame animation at one compound drawable position of the text (0 left, 1 top, 2 right, 3 bottom)
     * and starts it.
     */
    public static void playFrameAnimation(TextView view, int animRes, int position) {
        Drawable[] drawables = view.getCompoundDrawables();
        Drawable anim = view.getContext().getResources().getDrawable(animRes);
        anim.setBounds(0, 0, anim.getIntrinsicWidth(), anim.getIntrinsicHeight());
        drawables[position] = anim;
        view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        ((AnimationDrawable) anim).start();
    }

    /**
     * Shows the frame animation in the image view and starts it.
     */
    public static void playFrameAnimation(ImageView view, int animRes) {
        view.setImageResource(animRes);
        ((AnimationDrawable) view.getDrawable()).start();
    }

    /**
     * Stops a running play animation and shows the still icon in its place.
     */
    public static void stopPlayAnimation(View view, int iconRes) {
        if (view instanceof ImageView) {
            if (((ImageView) view).getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) ((ImageView) view).getDrawable()).stop();
            }
            ((ImageView) view).setImageResource(iconRes);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            Drawable[] drawables = text.getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawables[i]).stop();
                    drawables[i] = view.getContext().getResources().getDrawable(iconRes);
                    drawables[i].setBounds(0, 0, drawables[i].getIntrinsicWidth(), drawables[i].getIntrinsicHeight());
                }
            }
            text.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
