/*
 * Displays an image and can round its corners, turn it into a circle, and draw a colored ring
 * inside its edge. init reads the shape type, radius, border width and color, and builds two
 * paints. onLayout sizes the outer and inner round-rect shapes and the border bitmap for the
 * current bounds, and it must run before onDraw can draw the ring or mask. onDraw lets the image
 * draw first, then composites the ring, then cuts everything to the outer shape.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.youdao.reciteword.ResourceIds;

import java.util.Arrays;

public class ShapedImageView extends AppCompatImageView {
    /**
     * Types 1 and 2 are masked to the rounded shape, and type 2 also forces the radius to half the
     * shorter side; any other value leaves the image unclipped.
     */
    private int shapeType = 0;

    private Paint maskPaint;
    private Paint borderPaint;
    private Shape shape;
    private Shape innerShape;

    private float cornerRadius = 0;
    private int borderColor = 0x26000000;
    private float borderWidth = 0;

    private Bitmap maskBitmap;

    public ShapedImageView(Context context) {
        super(context);
        this.init(null);
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(attrs);
    }

    public ShapedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(attrs);
    }

    private void init(final AttributeSet attrs) {
        // Gives the view its own layer so the DST_IN and DST_OUT modes in onDraw blend against
        // this view's pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.ShapedImageView);
            this.shapeType = typedArray.getInt(0, 0);
            this.cornerRadius = typedArray.getDimension(1, 0);
            this.borderWidth = typedArray.getDimension(2, 0);
            this.borderColor = typedArray.getColor(3, this.borderColor);
            typedArray.recycle();
        }

        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.maskPaint.setFilterBitmap(true);
        this.maskPaint.setColor(0xff000000);
        // With DST_IN, drawing the shape keeps existing pixels only where the shape is opaque and
        // clears the rest, which clips the image.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(this.borderColor);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            switch (this.shapeType) {
                case 2:
                    // For a 100 x 60 view this gives a radius of 30, so both short ends become
                    // full semicircles.
                    this.cornerRadius = Math.min(this.getWidth(), this.getHeight()) / 2.f;
                    break;
                default:
                    break;
            }

            // Eight radii give an x and y radius for each of the four corners. The shapes are
            // created only on the first changed layout, so the radius in effect then is the one
            // they keep.
            if (this.shape == null) {
                float[] radii = new float[8];
                Arrays.fill(radii, this.cornerRadius);
                this.shape = new RoundRectShape(radii, null, null);
                this.innerShape = new RoundRectShape(radii, null, null);
            }

            this.shape.resize(this.getWidth(), this.getHeight());

            if (this.borderWidth > 0) {
               this.maskBitmap = this.createMaskBitmap(this.getWidth(), this.getHeight());
               // The inner shape is inset by the border width on every side; e.g. for 100 x 100
               // with a border of 4 it is 92 x 92.
               this.innerShape.resize(this.getWidth() - (this.borderWidth * 2), this.getHeight() - (this.borderWidth * 2));
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (this.borderWidth > 0 && this.innerShape != null && this.maskBitmap != null) {
            // Inside a separate layer the whole area is filled with the border color. The inner
            // shape, shifted by the border width, then erases the middle with DST_OUT, leaving
            // only a ring that restoreToCount blends over the image.
            int count = canvas.saveLayer(0, 0, this.getWidth(), this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(maskBitmap, 0, 0, borderPaint);
            canvas.translate(this.borderWidth, this.borderWidth);
            this.borderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            this.innerShape.draw(canvas, this.borderPaint);
            // Cleared so the next drawBitmap with this paint draws normally instead of erasing.
            this.borderPaint.setXfermode(null);
            canvas.restoreToCount(count);
        }

        switch (this.shapeType) {
            case 1:
            case 2:
                if (this.shape != null) {
                    // Runs after the ring is drawn, so the outer rounded edge trims both the image
                    // and the ring.
                    this.shape.draw(canvas, this.maskPaint);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns a bitmap of the given size filled solidly with the border color, which onDraw
     * hollows out into the ring.
     */
    private Bitmap createMaskBitmap(final int width, final int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.borderColor);

        RectF rectF = new RectF(0, 0, width, height);
        canvas.drawRect(rectF, paint);

        return bitmap;
    }
}
