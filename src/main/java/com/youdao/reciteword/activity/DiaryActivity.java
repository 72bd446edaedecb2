/*
 * Shows a month calendar of learning history, with per-day word counts in the grid and the details
 * of a selected day in a bottom panel. The grid's adapter reads the dayCounts array that loadMonth
 * refills in place before it refreshes the month view tagged "diary" plus fetchTag. After a month
 * loads, loadDay fetches the default day, but only when that day has a positive count. On start
 * the current month and day are loaded.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.CalendarDayAdapter;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.base.network.retrofit.subscriber.CallbackSubscriber;
import com.youdao.reciteword.base.network.retrofit.subscriber.NextCallback;
import com.youdao.reciteword.calendar.CalendarBottomView;
import com.youdao.reciteword.calendar.CalendarDateView;
import com.youdao.reciteword.calendar.CalendarTitleView;
import com.youdao.reciteword.calendar.CalendarUtils;
import com.youdao.reciteword.calendar.CalendarView;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.model.httpResponseModel.DiaryDate;
import com.youdao.reciteword.model.httpResponseModel.DiaryMonth;
import com.youdao.reciteword.model.httpResponseModel.DiaryMonthItem;

import java.util.Arrays;
import java.util.Date;

public class DiaryActivity extends BaseActivity {
    @ViewId(R.id.calendarTitle)
    CalendarTitleView titleView;
    @ViewId(R.id.calendarDate)
    CalendarDateView dateView;
    @ViewId(R.id.calendarBottom)
    CalendarBottomView bottomView;

    // Word counts per day of month, indexed by day
    private int[] dayCounts = new int[32];

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diary;
    }

    private void setupCalendar() {
        dateView.setAdapter(new CalendarDayAdapter(this, dayCounts));
        // Day taps go to DiaryCalendarListener, which receives this activity.
        dateView.setOnItemClickListener(new DiaryCalendarListener(this));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setupCalendar();
        // splitDate returns year, month and day at indexes 0 to 2, used as the title and the
        // default day.
        int[] now = CalendarUtils.splitDate(new Date());
        titleView.setData(now[0], now[1]);
        loadMonth(now[0], now[1], now[2], 1073741823);
    }

    final void loadMonth(int year, int month, int defaultDay, int fetchTag) {
        // The request key is the year followed by the zero-padded month, so month 3 is sent as
        // "03" after the year.
        HttpManager.getInstance().fetchDiaryMonth(new CallbackSubscriber<DiaryMonth>((NextCallback<DiaryMonth>) diaryMonth -> {
            // On a non-200 code the counts are zeroed and the month view refreshed, so no stale
            // counts remain; the panel is cleared and the server's reason is shown.
            if (diaryMonth.getCode() != 200) {
                Arrays.fill(dayCounts, 0);
                CalendarView failedView = (CalendarView) dateView.findViewWithTag("diary" + fetchTag);
                if (failedView != null) {
                    failedView.refresh();
                }
                bottomView.clear();
                ToastUtils.showToastText(diaryMonth.getReason());
                return;
            }
            // Zeroing first means days missing from the response show 0, not counts from the
            // previous month.
            Arrays.fill(dayCounts, 0);
            for (DiaryMonthItem diaryMonthItem : diaryMonth.getMonthInfos()) {
                dayCounts[diaryMonthItem.getDayOfMonth()] = diaryMonthItem.getNum();
            }
            CalendarView monthView = (CalendarView) dateView.findViewWithTag("diary" + fetchTag);
            if (monthView != null) {
                monthView.refresh();
            }
            // loadDay runs only after the counts are filled, because it reads dayCounts to decide
            // whether to fetch.
            loadDay(year, month, defaultDay);
        }, true), String.format("%d%02d", year, month));
    }

    final void loadDay(int year, int month, int day) {
        // A day with no words clears the panel without making a request; the day key zero-pads
        // both month and day, adding two digits each after the year.
        if (dayCounts[day] > 0) {
            HttpManager.getInstance().fetchDiaryDate(new CallbackSubscriber<DiaryDate>((NextCallback<DiaryDate>) diaryDate -> {
                bottomView.setData(diaryDate.getDateInfo());
            }, true), String.format("%d%02d%02d", year, month, day));
        } else {
            bottomView.clear();
        }
    }
}
