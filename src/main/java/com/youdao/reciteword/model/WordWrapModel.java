/*
 * Wraps a single WordModel under the JSON key "word", the shape of each element in the word list
 * response.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;

/**
 * 单词包装类
 */
public class WordWrapModel {
    @SerializedName("word")
    private WordModel wordModel;

    public WordModel getWordModel() {
        return wordModel;
    }

    public void setWordModel(WordModel wordModel) {
        this.wordModel = wordModel;
    }
}
