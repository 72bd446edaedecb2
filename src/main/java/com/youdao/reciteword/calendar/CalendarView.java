/*
 * Builds one month's 42 day cells once from CalendarUtils.monthCells. It asks the renderer to
 * create each view and then, through refresh, to style them all; child i always matches cells
 * entry i. Each cell's click reports its position and CalendarDate to the listener given at
 * construction. Measuring and layout place the cells as square tiles, seven to a row.
 */
package com.youdao.reciteword.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One month as a grid of seven columns and six rows of day cells made by a CalendarCellRenderer.
 */
public class CalendarView extends ViewGroup {

    public interface OnDateSelectedListener {
        void onDateClick(View view, int position, CalendarDate item);

        /**
         * Called by CalendarDateView when a page is selected, with the first day of that page's
         * month.
         */
        void onMonthChanged(int position, CalendarDate item);
    }

    private final CalendarCellRenderer renderer;
    private final List<CalendarDate> cells;

    public CalendarView(Context context, CalendarCellRenderer renderer, int year, int month,
                        OnDateSelectedListener listener) {
        super(context);
        this.renderer = renderer;
        this.cells = CalendarUtils.monthCells(year, month);
        for (int i = 0; i < cells.size(); i++) {
            final int position = i;
            View cell = renderer.createDayView(null, this, cells.get(i));
            // position is a per-iteration final copy, so each lambda reports its own cell; with a
            // null listener, clicks do nothing.
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDateClick(v, position, cells.get(position));
                }
            });
            addView(cell);
        }
        refresh();
    }

    /** Styles every cell again, e.g. after the data the renderer reads has changed. */
    public void refresh() {
        for (int i = 0; i < cells.size(); i++) {
            renderer.styleDayView(getChildAt(i), this, cells.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width / 7;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // With a width of 700 each cell is 100, and 42 cells give a height of 600.
        setMeasuredDimension(width, cell * cells.size() / 7);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            // Cells fill row by row: with cells 100 wide, child 9 sits in column 2, row 1, at x
            // 200 and y 100.
            int x = i % 7 * cell, y = i / 7 * cell;
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
