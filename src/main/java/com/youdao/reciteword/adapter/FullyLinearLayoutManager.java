/*
 * LinearLayoutManager that, unless both dimensions are EXACTLY, measures its items one by one and
 * sizes the RecyclerView to their summed extent along the scroll axis, capped by any limit in the
 * parent spec. childSize is a shared scratch buffer: initChildSize seeds it with defaults,
 * measureChild overwrites it for each child, and its last values carry over to items that are not
 * measured. Reflection marks each child's decoration insets as dirty around its measurement; if
 * the field cannot be reached, that step is turned off for every instance.
 */
package com.youdao.reciteword.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class FullyLinearLayoutManager extends LinearLayoutManager{

    private boolean measureDisabled;

    /**
     * Holds [width, height] of the most recently measured child and keeps them between onMeasure
     * calls.
     */
    private final int[] childSize = new int[2];
    /**
     * Extent along the scroll axis used before any child has been measured.
     */
    private int defaultSize = 100;
    private int overScrollMode = ViewCompat.OVER_SCROLL_ALWAYS;

    private final Rect tempRect = new Rect();

    private final RecyclerView recyclerView = null;

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public static int unspecifiedSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Static, so one reflection failure turns the step off for all instances for the rest of the
     * process.
     */
    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField = null;

    private static void disableReflection() {
        reflectionEnabled = false;
    }

    private static void markInsetsDirty(RecyclerView.LayoutParams params) {
        if (!reflectionEnabled) {
            return;
        }

        try {
            if (insetsDirtyField == null) {
                // The field is private to RecyclerView.LayoutParams; it is looked up once and then
                // cached.
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            // Marking the insets dirty makes the next decoration calculation recompute this
            // child's offsets instead of reusing cached values.
            insetsDirtyField.set(params, true);
        } catch (NoSuchFieldException e) {
            disableReflection();
        } catch (IllegalAccessException e) {
            disableReflection();
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        final boolean scrollVertically = getOrientation() == VERTICAL;

        boolean hasWidthLimit = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean hasHeightLimit = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean exactWidth = widthMode == View.MeasureSpec.EXACTLY;
        boolean exactHeight = heightMode == View.MeasureSpec.EXACTLY;
        int unspecified = unspecifiedSpec();

        // With both sizes fixed there is nothing to wrap, so the standard measurement is used.
        if (exactWidth && exactHeight) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        initChildSize(widthSize, heightSize, scrollVertically);
        // Discards scrap views held by the recycler before children are fetched for measuring.
        recycler.clear();
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();
        int width = 0;
        int height = 0;

        // Example: vertical, AT_MOST 300, children 120 tall each; after the third child the height
        // is 360, which is at least 300, so the loop stops, and the padding added below is clamped
        // back to 300.
        for (int i = 0; i < adapterItemCount; i++) {
            if (scrollVertically) {
                if (!measureDisabled) {
                    if (i < stateItemCount) {
                        // The child gets the parent's width as its limit and no limit on height,
                        // so it reports its natural height.
                        measureChild(recycler, i, widthSize, unspecified, childSize);
                    } else {
                        // The item is not measured, so the previous child's size in childSize is
                        // added again.
                        skipChild(i);
                    }
                }
                height += childSize[1];
                if (i == 0) {
                    // The cross-axis size comes from the first child only.
                    width = childSize[0];
                }
                if (hasHeightLimit && height >= heightSize) {
                    break;
                }
            } else {
                if (!measureDisabled) {
                    if (i < stateItemCount) {
                        measureChild(recycler, i, unspecified, heightSize, childSize);
                    } else {
                        skipChild(i);
                    }
                }
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
                if (hasWidthLimit && width >= widthSize) {
                    break;
                }
            }
        }
        if (exactWidth) {
            width = widthSize;
        } else {
            // Padding is added to the content size and then clamped to the parent's limit when one
            // exists.
            width += getPaddingLeft() + getPaddingRight();
            if (hasWidthLimit) {
                width = Math.min(width, widthSize);
            }
        }
        if (exactHeight) {
            height = heightSize;
        } else {
            height += getPaddingTop() + getPaddingBottom();
            if (hasHeightLimit) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
        if (recyclerView != null && overScrollMode == RecyclerView.OVER_SCROLL_IF_CONTENT_SCROLLS) {
            boolean fillsLimit = scrollVertically ? hasHeightLimit && height >= heightSize
                    : hasWidthLimit && width >= widthSize;
            ViewCompat.setOverScrollMode(recyclerView, fillsLimit ? RecyclerView.OVER_SCROLL_ALWAYS
                    : RecyclerView.OVER_SCROLL_NEVER);
        }
    }
    @Override
    public void setOrientation(int orientation) {
        // When the value passed in differs from getOrientation(), both cached sizes are cleared so
        // initChildSize seeds them again for the new axis.
        if (childSize != null) {
            if (getOrientation() != orientation) {
                childSize[0] = 0;
                childSize[1] = 0;
            }
        }
        super.setOrientation(orientation);
    }
    private void initChildSize(int width, int height, boolean vertical) {
        // Seeds only when both entries are zero, which happens on the first measure or after
        // setOrientation changes the axis.
        if (childSize[0] == 0 && childSize[1] == 0) {
            if (vertical) {
                childSize[0] = width;
                childSize[1] = defaultSize;
            } else {
                childSize[0] = defaultSize;
                childSize[1] = height;
            }
        }
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        View view;
        try {
            // A failure to fetch the view leaves measuredDimension unchanged, so the caller reuses
            // the previous size.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            // position out of range: leave this child unmeasured
            return;
        }
        final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        final int hMargin = p.leftMargin + p.rightMargin;
        final int vMargin = p.topMargin + p.bottomMargin;

        markInsetsDirty(p);

        calculateItemDecorationsForChild(view, tempRect);
        final int hDecoration = getLeftDecorationWidth(view) + getRightDecorationWidth(view);
        final int vDecoration = getTopDecorationHeight(view) + getBottomDecorationHeight(view);
        // The first argument is the parent size; along the scroll axis it is unspecifiedSpec(),
        // which is 0, and canScroll is true, so wrap or match children are left unbounded on that
        // axis.
        final int childWidthSpec =  RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec, hPadding + hMargin + hDecoration, p.width, canScrollHorizontally());
        final int childHeightSpec =  RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec, vPadding + vMargin + vDecoration, p.height, canScrollVertically());

        view.measure(childWidthSpec, childHeightSpec);

        // Record the measured width and height including decorations and margins.
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
        // Decorated sizes include the decoration insets, and adding the margins gives the full
        // space the child takes in the list.
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;

        markInsetsDirty(p);

        // Returns the view to the recycler so that later layout can reuse it.
        recycler.recycleView(view);
    }

    private void skipChild(int position) {}
}
