package com.youdao.reciteword.activity;

import android.view.View;

import com.youdao.reciteword.calendar.CalendarDate;
import com.youdao.reciteword.calendar.CalendarView;

 /**
  * Forwards calendar events to DiaryActivity. A date click updates the title to that year and
  * month and loads that day. A month change loads the month, passing the date and the pager
  * position.
  */
 class DiaryCalendarListener implements CalendarView.OnDateSelectedListener {
    final DiaryActivity activity;

    DiaryCalendarListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateClick(View view, int position, CalendarDate item) {
        activity.titleView.setData(item.year, item.month);
        activity.loadDay(item.year, item.month, item.day);
    }

    @Override
    public void onMonthChanged(int position, CalendarDate item) {
        activity.loadMonth(item.year, item.month, item.day, position);
    }
}
