/*
 * Gson fills the list from the key "anto". Without that key, getAnto returns null rather than an
 * empty list.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单词内容里的反义词字段model, read with Gson.
 */
public class WordContentAntosModel {
    @SerializedName("anto")
    private List<AntoEntity> anto;

    public List<AntoEntity> getAnto() {
        return anto;
    }

    /**
     * One antonym: its headword and translation.
     */
    public static class AntoEntity {
        @SerializedName("hwd")
        private String hwd;
        @SerializedName("tran")
        private String tran;

        public String getHwd() {
            return hwd;
        }

        public String getTran() {
            return tran;
        }
    }
}
