/*
 * Three integer counters read from "days", "num" and "time". They are primitives, so a key missing
 * from the JSON leaves its field at 0 rather than null.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;

public class DiaryDateInfo {

    @SerializedName("days")
    private int days;

    @SerializedName("num")
    private int num;

    @SerializedName("time")
    private int time;


    public int getDays() {
        return days;
    }

    public int getNum() {
        return num;
    }

    public int getTime() {
        return time;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
