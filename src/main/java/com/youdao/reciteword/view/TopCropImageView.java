/*
 * An ImageView that scales its picture to fill the view's width. When the scaled picture is taller
 * than the view, it is shifted up so its bottom edge meets the view's bottom, cutting off the top.
 * The matrix is recomputed on every layout from the drawable's intrinsic size.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {
    public TopCropImageView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopCropImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without a drawable there is no intrinsic size to scale from, so layout proceeds with no
        // matrix change.
        if (getDrawable() == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        Matrix matrix = getImageMatrix();
        // For example, a 540-wide view and a 1080x1920 drawable give scale 0.5 and a scaled height
        // of 960. In a 700-tall view the image then moves up by 260.
        float scale = (float) getWidth() / (float) getDrawable().getIntrinsicWidth();

        matrix.setScale(scale, scale, 0, 0);
        float imageBottom = scale * (float) getDrawable().getIntrinsicHeight();
        if (imageBottom > getHeight()) {
            matrix.postTranslate(0, -(imageBottom - getHeight()));
        }
        setImageMatrix(matrix);
        super.onLayout(changed, left, top, right, bottom);
    }
}
