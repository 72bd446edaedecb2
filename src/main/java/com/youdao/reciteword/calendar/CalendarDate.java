package com.youdao.reciteword.calendar;

/**
 * One cell of a month grid: its date (month 1 to 12) and whether it belongs to the month shown.
 */
public class CalendarDate {
    public final int year;
    public final int month;
    public final int day;
    private final boolean currentMonth;

    public CalendarDate(int year, int month, int day, boolean currentMonth) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }
}
