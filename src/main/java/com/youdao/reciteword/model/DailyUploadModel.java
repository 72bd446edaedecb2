/*
 * Daily study record written by Gson with the keys date, num and recitetime; toString gives that
 * JSON.
 */
package com.youdao.reciteword.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DailyUploadModel {
    /**
     * The field is named data but is serialized as "date"; it holds the date string passed to the
     * constructor.
     */
    @SerializedName("date")
    private String data;
    @SerializedName("num")
    private int num;
    @SerializedName("recitetime")
    private int recitetime; // 今日学习时间

    /**
     * examTime is stored in num, and todayStudyTime in recitetime.
     */
    public DailyUploadModel(String date, int examTime, int todayStudyTime) {
        this.data = date;
        this.num = examTime;
        this.recitetime = todayStudyTime;
    }

    public String getData() {
        return data;
    }

    public int getNum() {
        return num;
    }

    public int getRecitetime() {
        return recitetime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setRecitetime(int recitetime) {
        this.recitetime = recitetime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, DailyUploadModel.class);
    }
}
