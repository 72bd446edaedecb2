/*
 * Shows a day's diary record as one line of text built from a string resource, or clears the text
 * when there is no record.
 */
package com.youdao.reciteword.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.model.httpResponseModel.DiaryDateInfo;

/** The chosen day's record below the calendar: insist days, words and study minutes. */
public class CalendarBottomView extends TextView {
    public CalendarBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(DiaryDateInfo info) {
        if (info == null) {
            clear();
            return;
        }
        // getTime() / 60 is integer division, so a value of 150 shows as 2; the resource takes
        // days, word count and that quotient, in that order.
        setText(getContext().getString(R.string.diary_day_info, info.getDays(), info.getNum(), info.getTime() / 60));
    }

    public void clear() {
        setText(null);
    }
}
