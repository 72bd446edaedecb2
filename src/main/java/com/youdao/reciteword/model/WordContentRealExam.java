/*
 * Gson maps a nested JSON shape. The sentences list sits under "sentences", and each sentence has
 * its text under "sContent" and its source under "sourceInfo".
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单词内容里的真题例句字段model, read with Gson.
 */
public class WordContentRealExam {
    @SerializedName("sentences")
    private List<SentencesEntity> sentences;

    /**
     * Returns null, not an empty list, when the reply has no "sentences" key.
     */
    public List<SentencesEntity> getSentences() {
        return sentences;
    }

    /**
     * One exam sentence and the exam it comes from.
     */
    public static class SentencesEntity {
        /**
         * The JSON key starts with a lowercase "s", and its getter is getSContent.
         */
        @SerializedName("sContent")
        private String sContent;
        /**
         * This field is null when a sentence comes without "sourceInfo", so reading its fields
         * first needs a null check.
         */
        @SerializedName("sourceInfo")
        private SourceInfoEntity sourceInfo;

        public String getSContent() {
            return sContent;
        }

        public SourceInfoEntity getSourceInfo() {
            return sourceInfo;
        }

        /**
         * The exam: its type, paper, level and year, each as the server's text.
         */
        public static class SourceInfoEntity {
            /**
             * Every source field is kept as a String, so a year such as "2015" is held as text
             * rather than as a number.
             */
            @SerializedName("type")
            private String type;
            @SerializedName("paper")
            private String paper;
            @SerializedName("level")
            private String level;
            @SerializedName("year")
            private String year;

            public String getType() {
                return type;
            }

            public String getPaper() {
                return paper;
            }

            public String getLevel() {
                return level;
            }

            public String getYear() {
                return year;
            }
        }
    }
}
