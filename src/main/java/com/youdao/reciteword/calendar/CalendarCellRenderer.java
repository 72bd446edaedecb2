package com.youdao.reciteword.calendar;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes and styles the view of one day cell; createDayView once per cell, styleDayView on every refresh.
 */
public interface CalendarCellRenderer {
    View createDayView(View convertView, ViewGroup parent, CalendarDate date);

    View styleDayView(View convertView, ViewGroup parent, CalendarDate date);
}
