/*
 * Custom view that draws two horizontal and two vertical lines at the thirds of its size, forming
 * a three-by-three grid, plus an optional tip string centred horizontally above the upper line.
 * Colours, stroke width, text size, offset and text come from the OcrGridLineView styleable, read
 * once in the constructor into two paints. getLocationsOfTipText places four anchor points
 * tipOffset outside the middle cell's edges and reuses the same PointF objects on each call.
 * onSizeChanged recomputes those points after every resize.
 */
package com.youdao.reciteword.view.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.youdao.reciteword.R;

import java.util.HashMap;

public class OcrGridLineView extends View {
	private int lineColor;
	private float strokeWidth;
	private Paint linePaint;
	private PointF topPoint;
	private PointF bottomPoint;
	private PointF rightPoint;
	private PointF leftPoint;

	private int tipTextColor;
	private CharSequence tipText;
	private float tipOffset;
	private float tipTextSize;
	private Rect tipTextBounds;
	private Paint tipTextPaint;

	public OcrGridLineView(Context context) {
		this(context, null);
	}

	public OcrGridLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OcrGridLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		tipText = "";
		topPoint = new PointF();
		bottomPoint = new PointF();
		rightPoint = new PointF();
		leftPoint = new PointF();

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OcrGridLineView);
		// Attributes are read by styleable index. The defaults use unit 1 (dip), so 0, 10 and
		// 11.75 dp are converted to pixels for the current display.
		strokeWidth = array.getDimension(1,
				TypedValue.applyDimension(1, 0, context.getResources().getDisplayMetrics()));
		tipTextSize = array.getDimension(5,
				TypedValue.applyDimension(1, 10, context.getResources().getDisplayMetrics()));
		tipOffset = array.getDimension(2,
				TypedValue.applyDimension(1, 11.75f, context.getResources().getDisplayMetrics()));
		tipTextColor = array.getColor(4, -1);
		lineColor = array.getColor(0, -1);
		// getText yields null when the attribute is absent, which onDraw checks before drawing
		// text.
		tipText = array.getText(3);
		array.recycle();

		linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setAntiAlias(true);

		tipTextPaint = new Paint();
		tipTextPaint.setTextSize(tipTextSize);
		tipTextPaint.setColor(tipTextColor);
		tipTextPaint.setStyle(Paint.Style.FILL);
		tipTextPaint.setAntiAlias(true);
		tipTextBounds = new Rect();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		getLocationsOfTipText();
	}

	/**
	 * The x uses tipTextBounds, which onDraw fills, so before the first draw the text width counts
	 * as zero. The y matches the baseline onDraw uses: for example, height 600 and offset 30 give
	 * y 170.
	 */
	public Point getLocationOfTipText() {
		int width = getWidth();
		float height = ((float) getHeight()) * 1.0f;
		float heightByThreePart = height / 3.0f;
		return new Point((int) (((float) (width - tipTextBounds.width())) * 1.0f / 2.0f),
				(int) (heightByThreePart - tipOffset));
	}

	public HashMap<Integer, PointF> getLocationsOfTipText() {
		int width = getWidth();
		int height = getHeight();
		float widthF = ((float) width) * 1.0f;
		float heightF = ((float) height) * 1.0f;
		float widthHalf = widthF / 2.0f;
		float heightHalf = heightF / 2.0f;
		// Example with a 900x600 view and tipOffset 30: top (450,170), bottom (450,430), right
		// (630,300), left (270,300).
		topPoint.set(widthHalf, (heightF / 3.0f) - tipOffset);
		bottomPoint.set(widthHalf, ((2.0f * heightF) / 3.0f) + tipOffset);
		rightPoint.set(((widthF * 2.0f) / 3.0f) + tipOffset, heightHalf);
		leftPoint.set((widthF / 3.0f) - tipOffset, heightHalf);
		// Keys: 1 top, 2 left, 3 right, 4 bottom. The map holds this view's own PointF instances,
		// so a caller that changes them changes this view's points until the next call.
		HashMap<Integer, PointF> points = new HashMap<>();
		points.put(Integer.valueOf(1), topPoint);
		points.put(Integer.valueOf(2), leftPoint);
		points.put(Integer.valueOf(3), rightPoint);
		points.put(Integer.valueOf(4), bottomPoint);
		Log.d("OcrGridLineView", "pTopTop = " + this.topPoint + ",pBottomTop = " + this.bottomPoint + ",pRightTop = " + this.rightPoint + ",pLeftTop = " + this.leftPoint);
		return points;
	}

	// 核心绘制操作
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float widthPerPiece = (((float) width) * 1.0f) / 3.0f;
		float heightPerPiece = (((float) height) * 1.0f) / 3.0f;
		// The two passes draw lines at one third and two thirds of both the height and the width.
		for (int i = 0; i < 2; i++) {
			canvas.drawLine(0.0f, heightPerPiece * ((float) (i + 1)), (float) width, heightPerPiece * ((float) (i + 1)), this.linePaint);
			canvas.drawLine(widthPerPiece * ((float) (i + 1)), 0.0f, widthPerPiece * ((float) (i + 1)), (float) height, this.linePaint);
		}
		if (this.tipText != null) {
			// Bounds are measured on every draw so x can centre the text; for example, width 900
			// and text width 200 give x 350, and y is the baseline.
			this.tipTextPaint.getTextBounds(this.tipText.toString(), 0, this.tipText.length(), this.tipTextBounds);
			float x = (((float) (width - this.tipTextBounds.width())) * 1.0f) / 2.0f;
			float y = heightPerPiece - this.tipOffset;
			canvas.drawText(this.tipText, 0, this.tipText.length(), x, y, this.tipTextPaint);
		}
	}
}
