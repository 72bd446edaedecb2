/*
 * Draws one vertical bar per entry of a BarDataSet. Each bar has a rounded top and a gradient fill
 * over a full-height background bar, with a value row and a label row below the plot and five
 * horizontal grid lines. The constructors read sizes and colours from styled attributes. setData
 * stores the entries and their sum, which scales every bar, and marks the layout stale. Layout is
 * then computed lazily in draw from the view size and entry count, and animateIn moves phaseY from
 * 0 to 1 so the bars grow, redrawing on each frame.
 */
package com.youdao.reciteword.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.youdao.reciteword.ResourceIds;

import java.io.Serializable;
import java.util.ArrayList;

public class BarChart extends View {

	// 总体数值
	private int totalValue;

	/**
	 * Scratch values for the bar being drawn, overwritten for each entry in draw.
	 */
	private float barX;
	private float barTop;
	private float barBottom;

	// 阶段Y进度
	protected float phaseY = 1f;

	/* the paints that are used for drawing */
	private Paint valuePaint = null, labelPaint = null, barPaint = null, backgroundPaint = null, gridPaint = null;
	/* data set that holds the values and labels that are to be drawn */
	private BarDataSet dataSet = null;
	private int valueColor = Color.BLACK;
	private int labelColor = Color.BLACK;
	// 起始颜色
	private int gradientStartColor = Color.RED;
	// 结束颜色
	private int gradientEndColor = Color.RED;
	// 背景颜色
	private int backgroundColor = Color.GRAY;
	// 线网颜色
	private int gridColor = Color.BLACK;
	/**
	 * Radius in pixels of the rounded bar top, read from attributes.
	 */
	private int cornerRadius = 10;

	/* width of the bars and its share of the group width */
	private float barWidth = 0f;
	/**
	 * Share of groupWidth a bar takes; values outside (0, 1] fall back to one half in
	 * computeLayout. groupWidth is the horizontal slot per entry and plotHeight the space left for
	 * bars after the text rows and gaps.
	 */
	private float barWidthRatio = 0f;
	private float plotHeight = 0f;
	private float groupWidth = 0f;

	private float valueTextSize = 25f;
	private float labelTextSize = 30f;
	/**
	 * Fixed pixel gaps subtracted from the plot height; labelSpacing also pushes the label row
	 * down.
	 */
	private int bottomPadding = 30;
	private int labelSpacing = 15;

	/* flag that indicates if the layout has changed or not */
	private boolean needsLayout = true;

	/**
	 * barOffsetX centres a bar inside its slot; plotTop is always 0 after layout.
	 */
	private float barOffsetX = 0f;
	private float plotTop = 0f;

	/* heights and offsets of the text that is drawn */
	private int valueTextHeight = 0;
	private int labelTextHeight = 0;
	private float textOffsetY = 0f;
	private float textOffsetX = 0f;

	/**
	 * Last size reported by onSizeChanged; computeLayout reads these rather than getWidth.
	 */
	private int viewWidth = 0, viewHeight = 0;

	/**
	 * animation listener used for drawing the animation
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Redraws on every animation frame so the new phaseY shows.
			postInvalidate();
		}
	};

	public BarChart(Context context) {
		// Null attrs make obtainStyledAttributes return no values, so the defaults in
		// readAttributes apply.
		this(context, null);
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.BarChart);
		readAttributes(ta);
		initPaints(context);
	}

	public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.BarChart);
		readAttributes(ta);

		initPaints(context);
	}

	// indices refer to the attributes of the BarChart styleable
	private void readAttributes(TypedArray ta) {
		// ta is recycled at the end, so it must not be read after this call.
		valueTextSize = ta.getDimension(0, 25f);
		labelTextSize = ta.getDimension(1, 30f);
		barWidthRatio = ta.getFloat(2, 0.5f);
		cornerRadius = (int) ta.getDimension(3, 10);
		valueColor = ta.getColor(7, Color.BLACK);
		labelColor = ta.getColor(8, Color.BLACK);
		backgroundColor = ta.getColor(6, Color.GRAY);
		gradientStartColor = ta.getColor(4, Color.RED);
		gradientEndColor = ta.getColor(5, Color.RED);
		gridColor = ta.getColor(9, Color.BLACK);
		ta.recycle();
	}

	private void initPaints(Context context) {
		/* initialize the paint objects with the attributes */
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(valueColor);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setStyle(Paint.Style.FILL);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setStyle(Paint.Style.FILL);

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// No colour is set; each bar gets its own gradient shader in draw.
		barPaint.setTextSize(valueTextSize);
		barPaint.setStyle(Paint.Style.FILL);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL);

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(gridColor);
		gridPaint.setStyle(Paint.Style.FILL);

		// The set starts empty, so draw stops after super.draw until setData supplies entries.
		dataSet = new BarDataSet();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Returning on an empty set also keeps computeLayout from dividing by zero.
		if (dataSet.size() == 0) {
			return;
		}
		// Layout needs both the view size and the entry count, so it is computed at draw time.
		// onSizeChanged and setData raise the flag again.
		if (needsLayout) {
			computeLayout();
			// Clears the flag after one layout pass.
			needsLayout = !needsLayout;
		}
		// The plot is split into five bands; i starts at 1, so no line is drawn at plotTop and the
		// last one lies on the plot bottom.
		float dy = plotHeight / 5;
		for (int i = 1; i <= 5; i++) {
			canvas.drawLine(0, plotTop + i * dy, getWidth(), plotTop + i * dy, gridPaint);
		}
		for (int i = 0; i < dataSet.size(); i++) {
			barX = barOffsetX + i * groupWidth;
			// A bar's height is its share of the sum of all values, not of the largest value.
			// Example: values 2, 3 and 5 sum to 10, so at phaseY 1 the 5 reaches half the plot
			// height and at phaseY 0.5 a quarter. A zero sum gives zero-height bars.
			barTop = totalValue == 0 ? plotTop + plotHeight
					: plotTop + (totalValue - dataSet.getValue(i) * getPhaseY()) * plotHeight / totalValue;
			barBottom = plotTop + plotHeight;
			// The background path spans the full plot height behind the value bar.
			canvas.drawPath(createBarPath(new RectF(barX, plotTop, barX + barWidth, plotTop + plotHeight), cornerRadius),
					backgroundPaint);
			RectF rect = new RectF(barX, barTop, barX + barWidth, barBottom);
			// The gradient runs from the bar's top-left to its bottom-right, so its colours
			// stretch with each bar's height.
			LinearGradient linearGradient = new LinearGradient(rect.left, rect.top, rect.right, rect.bottom,
					gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
			barPaint.setShader(linearGradient);
			canvas.drawPath(createBarPath(rect, cornerRadius), barPaint);

			// 绘制数值
			textOffsetX = (barWidth - valuePaint.measureText("" + dataSet.getValue(i))) / 2;
			// textOffsetX centres the text within the bar's width; textOffsetY shifts the baseline
			// so the text is centred vertically on its y.
			textOffsetY = (valuePaint.descent() - valuePaint.ascent()) / 2 - valuePaint.descent();
			// Because plotTop is 0, plotHeight is also the plot bottom; the value row sits one
			// text height below it.
			canvas.drawText("" + dataSet.getValue(i), barX + textOffsetX, plotHeight + textOffsetY + valueTextHeight,
					valuePaint);
			// 绘制标签
			textOffsetX = (barWidth - labelPaint.measureText("" + dataSet.getLabel(i))) / 2;
			textOffsetY = (labelPaint.descent() - labelPaint.ascent()) / 2 - labelPaint.descent();
			// The label row sits below the value row, at twice the offset plus labelSpacing.
			canvas.drawText(dataSet.getLabel(i), barX + textOffsetX, plotHeight + (textOffsetY + labelTextHeight) * 2
					+ labelSpacing, labelPaint);
		}
	}

	/**
	 * Builds the path of a bar with a rounded top.
	 */
	private Path createBarPath(RectF rect, int cornerRadius) {
		Path barPath = new Path();
		// A bar taller than the radius gets a half-ellipse top cornerRadius high over straight
		// sides. A shorter bar is drawn only as an arc of its own height: height 4 with radius 10
		// uses an arc box 8 high, whose upper half reaches exactly the bottom.
		if (rect.top + cornerRadius < rect.bottom) {
			barPath.moveTo(rect.left, rect.top + cornerRadius);
			barPath.addArc(new RectF(rect.left, rect.top, rect.right, rect.top + 2 * cornerRadius), 180, 180);
			barPath.lineTo(rect.right, rect.bottom);
			barPath.lineTo(rect.left, rect.bottom);
			barPath.lineTo(rect.left, rect.top + cornerRadius);
			barPath.close();
		} else {
			barPath.moveTo(rect.left, rect.bottom);
			barPath.addArc(new RectF(rect.left, rect.top, rect.right, rect.top + 2 * (rect.bottom - rect.top)), 180, 180);
			barPath.lineTo(rect.left, rect.bottom);
			barPath.close();
		}
		return barPath;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Layout is only marked stale here; it is recomputed on the next draw.
		viewWidth = w;
		viewHeight = h;
		needsLayout = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void computeLayout() {
		// Integer division: width 1000 with three entries gives groupWidth 333, leaving 1 pixel
		// unused on the right.
		groupWidth = viewWidth / dataSet.size();
		if (barWidthRatio <= 0 || barWidthRatio > 1) {
			barWidth = groupWidth / 2;
		} else {
			barWidth = groupWidth * barWidthRatio;
		}
		barOffsetX = (groupWidth - barWidth) / 2;

		Paint.FontMetrics mFontMetrics = valuePaint.getFontMetrics();
		valueTextHeight = (int) Math.ceil(mFontMetrics.descent - mFontMetrics.ascent);

		mFontMetrics = labelPaint.getFontMetrics();
		labelTextHeight = (int) Math.ceil(mFontMetrics.descent - mFontMetrics.ascent);

		// Example: a height of 400 with value text 30 and label text 35 leaves 400 - 30 - 35 - 30
		// - 15 = 290.
		plotHeight = viewHeight - valueTextHeight - labelTextHeight - bottomPadding - labelSpacing;
		plotTop = 0f;
	}

	/**
	 * set a new data set and recalculate the total value
	 */
	public void setData(BarDataSet dataSet) {
		this.dataSet = dataSet;
		// The entry count sets the group width, so the layout must be redone.
		needsLayout = true;

		computeTotal(dataSet);
	}

	/**
	 * calculate the total value
	 */
	public void computeTotal(BarDataSet dataSet) {
		// Public so the sum can be refreshed after entries are added to the current set, since
		// setData sums only once.
		int totalCount = 0;
		for (int i = 0; i < dataSet.size(); i++) {
			totalCount += dataSet.getValue(i);
		}
		this.totalValue = totalCount;
	}

	/**
	 * Returns the current y-axis phase of the animation. 1 is default;
	 */
	public float getPhaseY() {
		return phaseY;
	}

	/**
	 * Sets a phase modifier for the y axis value. 1 is default;
	 * 
	 * @param phase
	 *            the new phase
	 */
	public void setPhaseY(float phase) {
		this.phaseY = phase;
	}

	/**
	 * Animates the chart on the y axis if the API level is 11 or higher.
	 * 
	 * @param durationInMilis
	 *            The duration of the animation.
	 */
	public void animateIn(int durationInMilis) {
		int sdkInt = Build.VERSION.SDK_INT;
		// Below API 11 nothing animates and phaseY keeps its current value.
		if (sdkInt >= 11) {
			// ObjectAnimator finds setPhaseY by the property name, so renaming that setter stops
			// the animation.
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseY", 0.0f, 1f);
			animator.setDuration(durationInMilis);
			animator.addUpdateListener(updateListener);
			animator.start();
		}
	}

	/**
	 * 图表数据
	 * 
	 */
	public static class BarDataSet implements Serializable {

		private static final long serialVersionUID = 380994267342970983L;
		private ArrayList<Integer> values = null;
		private ArrayList<String> labels = null;

		public BarDataSet() {
			values = new ArrayList<Integer>();
			labels = new ArrayList<String>();
		}

		/**
		 * Values and labels are appended together so they stay at the same index.
		 */
		public void addEntry(Integer value, String label) {
			values.add(value);
			labels.add(label);
		}

		public int size() {
			return values.size();
		}

		public int getValue(int index) {
			// An out-of-range index returns 0, and getLabel returns an empty label, rather than
			// throwing.
			return index < 0 || index >= values.size() ? 0 : values.get(index);
		}

		public String getLabel(int index) {
			return index < 0 || index >= labels.size() ? "" : labels.get(index);
		}

	}

}
