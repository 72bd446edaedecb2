package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the diary month: the day of the month (1 to 31) and the number of words that day.
 */
public class DiaryMonthItem {
    @SerializedName("day")
    private int dayOfMonth;

    @SerializedName("num")
    private int num;

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getNum() {
        return num;
    }
}
