package com.youdao.reciteword.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarUtils {
    /** Six weeks of seven days, Sunday first. */
    static final int CELLS = 42;

    /** {year, month 1-12, day of month} of the date. */
    public static int[] splitDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** {year, month 1-12} of the month that lies the given number of months after year/month. */
    static int[] addMonths(int year, int month, int months) {
        int index = year * 12 + month - 1 + months;
        return new int[]{Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1};
    }

    /** The grid of a month: the days of the weeks it spans, from the previous and next months too. */
    static List<CalendarDate> monthCells(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        List<CalendarDate> cells = new ArrayList<>(CELLS);
        for (int i = 0; i < CELLS; i++) {
            int m = c.get(Calendar.MONTH) + 1;
            cells.add(new CalendarDate(c.get(Calendar.YEAR), m, c.get(Calendar.DAY_OF_MONTH), m == month));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cells;
    }
}
