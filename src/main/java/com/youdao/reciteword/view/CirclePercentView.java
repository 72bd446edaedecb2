/*
 * Draws a percent ring. A filled outer circle is drawn first, then a wedge from the top,
 * clockwise, sized by the percent. An inner circle then covers the wedge's middle, leaving a ring
 * ringWidth wide, with the percent text centered. setPercent starts an animator on the phase
 * property, which grows the wedge from a start fraction to 1 over one second; the text shows the
 * new value at once.
 */
package com.youdao.reciteword.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.youdao.reciteword.R;

public class CirclePercentView extends View {

    private int width, height;
    private float centerX, centerY;
    private float radius;
    private float textSize;
    private int textColor;
    private int innerColor;
    /**
     * Fraction, from 0 to 1, of the target sweep that is drawn; the animator writes it through
     * setPhase.
     */
    protected float phase = 1;
    private int ringColor;
    private float ringWidth;
    private int progressColor;
    private int percent = 0;
    private int sweepAngle = 0;

    private Paint progressPaint, outerPaint, innerPaint, textPaint;
    private RectF arcRect;
    private float startPhase = 0;

    private ValueAnimator.AnimatorUpdateListener updateListener = new CircleRedrawListener(this);

    public CirclePercentView(Context context) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, R.styleable.CirclePercentView);
        initAttributes(a);
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        initAttributes(a);
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        initAttributes(a);
    }

    /**
     * Indices follow the attribute order of R.styleable.CirclePercentView. Defaults are raw
     * pixels: text 16, ring 5, radius 40.
     */
    private void initAttributes(TypedArray a) {
        textSize = a.getDimension(6, 16);
        textColor = a.getColor(5, Color.BLACK);
        innerColor = a.getColor(1, Color.WHITE);
        ringColor = a.getColor(2, Color.WHITE);
        progressColor = a.getColor(3, Color.GRAY);
        ringWidth = a.getDimension(4, 5);
        radius = a.getDimension(0, 40);
        a.recycle();
        initPaints();
    }

    private void initPaints() {
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(ringColor);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setColor(innerColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        arcRect = new RectF();
    }

    public float getPhase() {
        return phase;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw outer circle
        sweepAngle = (int) (percent * 3.6);   // calculate sweep angle, 360deg maps into 100%
        sweepAngle = (int) (sweepAngle * phase);
        canvas.drawCircle(centerX, centerY, radius, outerPaint);
        // draw arc
        arcRect.set(0, 0, width, height);
        canvas.drawArc(arcRect, 270, sweepAngle, true, progressPaint);
        // draw inner circle
        canvas.drawCircle(centerX, centerY, radius - ringWidth, innerPaint);
        // draw text
        String text = percent + "%";
        textPaint.setTextSize(textSize);
        float textWidth = textPaint.measureText(text);
        // The baseline is lowered by a third of the text size to center the digits roughly on
        // centerY.
        canvas.drawText(text, centerX - textWidth / 2, centerY + textSize / 3, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The height sets the radius only when both sides are exact. For example, 300px gives
        // radius 150 and a 300x300 view, whatever the width. Otherwise the view is sized from the
        // current radius: 80x80 with the default. The exact branch overwrites radius, and later
        // passes reuse it.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            radius = heightSize / 2;
            centerX = centerY = radius;
            width = height = heightSize;
        } else {
            width = (int) (radius * 2);
            height = (int) (radius * 2);
            centerX = centerY = radius;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 收到新percent时，更新percent值和动画起始phase
     * 更新UI，重绘
     */
    public void setPercent(int percent) {
        if (percent > 100) {
            percent = 100;
        }

        // Growing from a non-zero value starts at the old fraction, so the wedge continues from
        // where it was. For example, 40 then 80 gives startPhase 0.5, first drawing 144 degrees,
        // the old 40%. A first value, a decrease or an equal value restarts from 0.
        if (this.percent != 0 && this.percent < percent) {
            startPhase = this.percent / (float) percent;
        } else {
            startPhase = 0;
        }

        this.percent = percent;
        animateProgress(1000);
    }

    /**
     * Called by the animator through the "phase" property name; it does not invalidate by itself.
     */
    public void setPhase(float phase) {
        this.phase = phase;
    }

    // animate the phase from startPhase to 1, redrawing on each update
    public void animateProgress(int duration) {
        ObjectAnimator animCircleRedraw = ObjectAnimator.ofFloat(this, "phase", startPhase, 1);
        animCircleRedraw.setDuration(duration);
        animCircleRedraw.addUpdateListener(updateListener);
        animCircleRedraw.start();
    }
}
