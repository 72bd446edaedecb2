/*
 * Renders calendar day cells in two passes. createDayView inflates or reuses a cell, writes the
 * day number and colours it by whether the day falls in the current month; styleDayView then marks
 * current-month days whose entry in wordCounts is positive.
 */
package com.youdao.reciteword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.calendar.CalendarCellRenderer;
import com.youdao.reciteword.calendar.CalendarDate;

/**
 * 获取指定View的DayAdapter
 *
 */
public class CalendarDayAdapter implements CalendarCellRenderer {

    private Context context;
    /**
     * Indexed directly by date.day, so it must be longer than the largest day number it is asked
     * about.
     */
    private int[] wordCounts;

    public CalendarDayAdapter(Context context, int[] wordCounts) {
        this.context = context;
        this.wordCounts = wordCounts;
    }

    @Override
    public View styleDayView(View convertView, ViewGroup parent, CalendarDate date) {
        TextView text = (TextView) convertView.findViewById(R.id.text);
        ImageView ivDate = (ImageView) convertView.findViewById(R.id.iv_date);
        // isCurrentMonth is checked first, so days outside the month never index the array.
        if (date.isCurrentMonth() && wordCounts[date.day] > 0) {
            text.setTextColor(context.getResources().getColor(R.color.calendar_day_blue_color));
            // A count of 50 or more picks the 50 marker, and a count from 1 to 49 picks the 20
            // marker; for example, 35 shows the 20 marker.
            ivDate.setImageResource(wordCounts[date.day] >= 50 ? R.drawable.zhibiao_50dibiao
                    : R.drawable.zhibiao_20dibiao);
        } else {
            // Clears any marker a recycled cell still carries from an earlier day.
            ivDate.setImageResource(0);
        }
        return convertView;
    }

    @Override
    public View createDayView(View convertView, ViewGroup parent, CalendarDate date) {
        // Reuses the recycled cell when one is given and inflates only when needed.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.dialog_calendar_day, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(date.day + "");
        if (date.isCurrentMonth()) {
            text.setTextColor(context.getResources().getColor(R.color.calendar_day_black_color));
        } else {
            text.setTextColor(context.getResources().getColor(R.color.calendar_day_grey_color));
        }
        return convertView;
    }
}
