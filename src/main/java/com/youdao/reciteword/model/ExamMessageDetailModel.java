/*
 * Detail of an exam message: title, alert text and an array of words, filled by Gson from the keys
 * title, alert and words; toString writes the JSON back.
 */
package com.youdao.reciteword.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ExamMessageDetailModel {
    @SerializedName("title")
    private String title;

    @SerializedName("alert")
    private String alert;

    @SerializedName("words")
    private String[] words;

    public String getAlert() {
        return alert;
    }

    public String getTitle() {
        return title;
    }

    public String[] getWords() {
        // Returns the stored array itself, so changes made by a caller show up in this model.
        return words;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWords(String[] words) {
        this.words = words;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, ExamMessageDetailModel.class);
    }
}
