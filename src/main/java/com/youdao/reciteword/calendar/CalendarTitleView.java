/*
 * Shows a year and a month as one line of text built from a string resource, which takes the year
 * first and then the month.
 */
package com.youdao.reciteword.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youdao.reciteword.R;

/** The year and month above the calendar. */
public class CalendarTitleView extends TextView {
    public CalendarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int year, int month) {
        setText(getContext().getString(R.string.calendar_title, year, month));
    }
}
