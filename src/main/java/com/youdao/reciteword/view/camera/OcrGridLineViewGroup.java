/*
 * Frame layout that inflates grid_line_view_group and overlays an OcrGridLineView with a separate
 * tip TextView. After each layout pass it moves the TextView so it is centred horizontally, with
 * its bottom edge on the y the grid view reports for its tip text. getLocationsOfTipText takes the
 * grid view's four anchors and pushes each one further outward by half the TextView's height.
 */
package com.youdao.reciteword.view.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;

import java.util.HashMap;

public class OcrGridLineViewGroup extends FrameLayout {
	private OcrGridLineView gridLineView;
	private TextView tipTextView;

	public OcrGridLineViewGroup(@NonNull Context context) {
		this(context, null);
	}

	public OcrGridLineViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OcrGridLineViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot is true, so the inflated children become children of this layout and the
		// lookups below can find them.
		LayoutInflater.from(context).inflate(R.layout.grid_line_view_group, this, true);
		this.gridLineView = (OcrGridLineView) findViewById(R.id.line);
		this.tipTextView = (TextView) findViewById(R.id.tip_text);
	}

	public TextView getGridLineTipTextView() {
		return this.tipTextView;
	}

	public OcrGridLineView getGridLineView() {
		return this.gridLineView;
	}

	public HashMap<Integer, PointF> getLocationsOfTipText() {
		HashMap<Integer, PointF> locationsOfGridLine = this.gridLineView.getLocationsOfTipText();
		PointF pTopTop = locationsOfGridLine.get(Integer.valueOf(1));
		PointF pRightTop = locationsOfGridLine.get(Integer.valueOf(3));
		PointF pBottomTop = locationsOfGridLine.get(Integer.valueOf(4));
		PointF pLeftTop = locationsOfGridLine.get(Integer.valueOf(2));
		// These edits change the grid view's own PointF objects, which stay shifted until the grid
		// view recomputes them. Example: a 40-pixel-high TextView moves top up by 20 and left
		// leftward by 20, and moves right and bottom outward by 20.
		pTopTop.y -= (((float) this.tipTextView.getHeight()) * 1.0f) / 2.0f;
		pRightTop.x += (((float) this.tipTextView.getHeight()) * 1.0f) / 2.0f;
		pBottomTop.y += (((float) this.tipTextView.getHeight()) * 1.0f) / 2.0f;
		pLeftTop.x -= (((float) this.tipTextView.getHeight()) * 1.0f) / 2.0f;
		return locationsOfGridLine;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super runs first so the TextView already has its width. For example, group width 900,
		// text width 200, text height 40 and point.y 170 place it at left 350, top 130, right 550,
		// bottom 170.
		super.onLayout(changed, left, top, right, bottom);
		Point point = this.gridLineView.getLocationOfTipText();
		int leftForTipTextView = (int) ((((float) (getWidth() - this.tipTextView.getWidth())) * 1.0f) / 2.0f);
		this.tipTextView.layout(leftForTipTextView, point.y - this.tipTextView.getHeight(), this.tipTextView.getWidth() + leftForTipTextView, point.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
