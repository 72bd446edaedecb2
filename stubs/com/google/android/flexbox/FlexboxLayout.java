/*
 * Stand-in for Google's FlexboxLayout (com.google.android.flexbox), which no Maven registry serves here: the members
 * MsgCenterAdapter calls. A row that wraps its children onto new lines when they no longer fit; a child whose
 * LayoutParams say wrapBefore starts a new line.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The children are always wrapped, laid out left to right from the top, and their margins are
 * ignored, unlike the library's FlexboxLayout, which honours flexWrap (default nowrap),
 * justifyContent, alignItems and margins.
 */
public class FlexboxLayout extends ViewGroup {
    /** The children of one line, as indices [first, end). */
    private final List<int[]> lines = new ArrayList<>();

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub gives each line as a pair of child indices; the library returns FlexLine objects.
     */
    public List<int[]> getFlexLines() {
        return lines;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        lines.clear();
        int x = 0, height = 0, lineHeight = 0, first = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            boolean wrap = ((LayoutParams) child.getLayoutParams()).wrapBefore;
            if (i > first && (wrap || x + child.getMeasuredWidth() > width)) {
                lines.add(new int[]{first, i});
                first = i;
                height += lineHeight;
                x = lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        if (first < getChildCount()) {
            lines.add(new int[]{first, getChildCount()});
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(height + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = getPaddingTop();
        for (int[] line : lines) {
            int x = getPaddingLeft(), lineHeight = 0;
            for (int i = line[0]; i < line[1]; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                x += child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            y += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        boolean wrapBefore;

        public LayoutParams(Context context, AttributeSet attrs) {
            // Unlike the library's LayoutParams, this stub does not read layout_wrapBefore from
            // XML, so only setWrapBefore sets it.
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setWrapBefore(boolean wrapBefore) {
            this.wrapBefore = wrapBefore;
        }
    }
}
