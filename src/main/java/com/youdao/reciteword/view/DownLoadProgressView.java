/*
 * A circular download button drawn over a translucent dark fill. It shows a track ring, a progress
 * arc from the top sized by the inherited progress over max, and a centered icon: a right-pointing
 * triangle while status is End, two pause bars otherwise. setStatus switches the icon and redraws.
 * Without an exact size, the view measures itself around the ring.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.youdao.reciteword.R;

public class DownLoadProgressView extends ProgressBar {
    private Paint paint;
    private int progressColor = 0xfffc00d1;
    /**
     * These dp defaults can call getResources in field initializers because Java runs them after
     * the superclass constructor has set the context.
     */
    private int extraPadding = dipToPx(2);
    private int trackColor = 0xffd3d6da;
    private int strokeWidth = dipToPx(2);
    private int radius = dipToPx(30);
    private int width = 0;
    private int height = 0;
    private Path path;
    private int triangleSize;

    public DownLoadProgressView(Context context) {
        this(context, null);
    }

    public DownLoadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices follow the order of R.styleable.CustomCircleProgress; dimensions arrive in
        // pixels and are cut to int.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgress);
        trackColor = a.getColor(1, 0xffd3d6da);
        progressColor = a.getColor(3, 0xfffc00d1);
        strokeWidth = (int) a.getDimension(2, strokeWidth);
        extraPadding = (int) a.getDimension(4, extraPadding);
        radius = (int) a.getDimension(0, radius);
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public enum Status {
        End, Starting;
    }

    private Status status = Status.End;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.parseColor("#55000000"));

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // Draw the progress bar.
        // 灰环，半径为width height半，即在中央画圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        // 进度环
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);
        // For example, progress 25 of max 100 sweeps 90 degrees clockwise from -90, the top.
        float sweepAngle = getProgress() * 1.0f / getMax() * 360;
        RectF oval = new RectF(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);

        canvas.drawArc(oval, -90, sweepAngle, false, paint);

        // 下载之前，画三角形
        if (status == Status.End) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(progressColor); // 设置为填充的颜色

            path = new Path();
            // The triangle is radius tall and about 0.87 radius wide. With radius 60, its left
            // edge is at width/2-22, its tip at width/2+30 and its top at height/2-30.
            triangleSize = radius;
            // 指向右侧的三角形，位于中央
            float p1x = (float) (width / 2 - Math.sqrt(3) / 2 * radius) + radius / 2;
            float p1y = height / 2 - triangleSize / 2;
            float p2x = p1x;
            float p2y = p1y + triangleSize;
            float p3x = (float) (p1x + Math.sqrt(3) / 2 * radius);
            float p3y = p1y + triangleSize / 2;
            path.moveTo(p1x, p1y);
            path.lineTo(p2x, p2y);
            path.lineTo(p3x, p3y);
            path.lineTo(p1x, p1y); // 闭合
            canvas.drawPath(path, paint);
        } else {
            // Pause mark: two 5dp lines, a third of the radius left and right of center, each two
            // thirds of the radius long.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dipToPx(5));
            paint.setColor(progressColor);

            canvas.drawLine(width / 2 - radius / 3, height / 2 - radius / 3,
                    width / 2 - radius / 3, height / 2 + radius / 3, paint);
            canvas.drawLine(width / 2 + radius / 3, height / 2 - radius / 3,
                    width / 2 + radius / 3, height / 2 + radius / 3, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int maxPenWidth = Math.max(extraPadding, strokeWidth);

        // A side not given exactly becomes the diameter plus that side's padding and the wider of
        // stroke and extraPadding; radius 60, stroke 4 and no padding give 124. It is then forced
        // EXACTLY so ProgressBar keeps it.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = (radius * 2) + getPaddingTop() + getPaddingBottom() + maxPenWidth; // 完整的直径
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }

        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = (radius * 2) + getPaddingLeft() + getPaddingRight() + maxPenWidth;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached for onDraw, which centers the ring on these values.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
