/*
 * Draws a horizontal bar made of a background fill, a secondary band for current plus buffered
 * progress, and a primary band for current progress on top. The three colors come from styled
 * attributes through initColors, and the scale comes from dividerNum, which the caller sets.
 * Callers push values through setCurrent_progress, which triggers a redraw. onDraw then scales
 * them against the width stored by onMeasure.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.youdao.reciteword.ResourceIds;

public class ProgressLineView extends View {
    /**
     * Number of progress units the full width stands for; while it is 0, onDraw paints only the
     * background, which also keeps the divisions below from dividing by zero.
     */
    private int dividerNum = 0;

    private int backgroundColor;
    private int progressColor;
    private int secondaryProgressColor;

    private int currentProgress = 0;
    private int bufferProgress = 0;

    /**
     * Kept from the last exactly-specified measure pass and reused by onDraw; they stay 0 until
     * such a pass happens.
     */
    private int measuredWidth;
    private int measuredHeight;

    /**
     * This constructor does not call initColors, so the background and both band colors stay 0.
     */
    public ProgressLineView(Context context) {
        super(context);
    }

    public ProgressLineView(Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        TypedArray typeArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ProgressLineView);
        this.initColors(typeArray);
    }

    public ProgressLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.ProgressLineView);
        this.initColors(typedArray);
    }

    public void setDivider_num(int dividerNum) {
        this.dividerNum = dividerNum;
    }

    public int getDivider_num() {
        return this.dividerNum;
    }

    /**
     * Reads attribute indexes 0 to 2 with white, yellow and green as defaults, then recycles the
     * array, so the array cannot be read again after this call.
     */
    private void initColors(TypedArray typedArray) {
        this.backgroundColor = typedArray.getColor(0, Color.WHITE);
        this.progressColor = typedArray.getColor(1, Color.YELLOW);
        this.secondaryProgressColor = typedArray.getColor(2, Color.GREEN);

        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec for both width and height updates the stored size; any other mode
        // re-reports the previous size, which is 0 x 0 on a first pass.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            this.measuredWidth = widthSize;
            this.measuredHeight = heightSize;
        }

        setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(this.backgroundColor);

        Paint progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(this.progressColor);

        Paint secondaryProgessPaint = new Paint();
        secondaryProgessPaint.setAntiAlias(true);
        secondaryProgessPaint.setColor(this.secondaryProgressColor);

        if (this.dividerNum != 0) {
            // The secondary band is capped at the full width; e.g. with dividerNum 10, current 3,
            // buffer 4 and width 200, it is min(7, 10) * 200 / 10 = 140 pixels.
            int secondaryLineWidth = currentProgress + bufferProgress > dividerNum ? dividerNum : (currentProgress + bufferProgress);
            secondaryLineWidth = secondaryLineWidth * measuredWidth / dividerNum;
            Rect secondaryLineRect = new Rect(0, 0, secondaryLineWidth, measuredHeight);
            canvas.drawRect(secondaryLineRect, secondaryProgessPaint);

            // Drawn after the secondary band so it covers that band's left part; with the same
            // numbers it is 200 * 3 / 10 = 60 pixels wide.
            int progressLineWidth = measuredWidth * currentProgress / dividerNum;
            Rect progressLineRect = new Rect(0, 0, progressLineWidth, measuredHeight);
            canvas.drawRect(progressLineRect, progressPaint);
        }
    }

    /**
     * set current progress and buffer progress
     * @param currentProgress current progress
     * @param bufferProgress buffer progress
     */
    public void setCurrent_progress(final int currentProgress, final int bufferProgress) {
        this.currentProgress = currentProgress;
        this.bufferProgress = bufferProgress;

        // Schedules onDraw so the new widths appear. setDivider_num does not do this, so a new
        // divider only shows on the next redraw.
        invalidate();
    }
}
