/*
 * A horizontally paged calendar whose month pages are built on demand. The adapter maps each page
 * position to a year and month counted from today, builds a CalendarView for that month with the
 * shared renderer and listener, and removes the view when the pager discards the page. A page
 * change listener reports each newly selected month to the same listener. Set the date listener
 * before setAdapter, because each page keeps the listener it was built with.
 */
package com.youdao.reciteword.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

/**
 * Pages of months: page Integer.MAX_VALUE / 2 is the current month, each page before or after it one
 * month earlier or later. Each page's CalendarView carries the tag "diary" + its position.
 */
public class CalendarDateView extends ViewPager {
    static final int CURRENT = Integer.MAX_VALUE / 2;

    private CalendarCellRenderer renderer;
    private CalendarView.OnDateSelectedListener listener;
    /**
     * Captured once at construction, so every page offset stays relative to the day the view was
     * made, even if the view stays open into a later month.
     */
    private final int[] today = CalendarUtils.splitDate(new Date());

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    int[] ym = monthAt(position);
                    listener.onMonthChanged(position, new CalendarDate(ym[0], ym[1], 1, true));
                }
            }
        });
    }

    private int[] monthAt(int position) {
        // If today is in month 12 of year Y, page CURRENT + 1 gives {Y + 1, 1} and page CURRENT -
        // 12 gives {Y - 1, 12}.
        return CalendarUtils.addMonths(today[0], today[1], position - CURRENT);
    }

    public void setAdapter(CalendarCellRenderer renderer) {
        this.renderer = renderer;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int[] ym = monthAt(position);
                CalendarView view = new CalendarView(getContext(), CalendarDateView.this.renderer, ym[0], ym[1],
                        listener);
                view.setTag("diary" + position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Starts on the current month without a page animation, with room to page far in both
        // directions.
        setCurrentItem(CURRENT, false);
    }

    public void setOnItemClickListener(CalendarView.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The division by 7 comes first, so a width of 703 gives 100 per column and a height of 600.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // as tall as a month grid: six rows of square cells
        int height = MeasureSpec.getSize(widthMeasureSpec) / 7 * 6;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
