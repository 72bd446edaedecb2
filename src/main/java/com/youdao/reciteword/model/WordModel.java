/*
 * Word item that Gson fills from "wordId", "wordHead" and "content", the last mapped into a
 * WordContentModel. It implements MultiItem, so it can be an entry of a list that holds several
 * item types.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

/**
 * 单词model
 */
public class WordModel implements MultiItem {
    @SerializedName("wordId")
    private String wordId;

    @SerializedName("wordHead")
    private String wordHead;

    @SerializedName("content")
    private WordContentModel wordContentModel;

    public WordModel() {
    }

    public WordModel(String wordId, String wordHead, WordContentModel wordContentModel) {
        this.wordId = wordId;
        this.wordHead = wordHead;
        this.wordContentModel = wordContentModel;
    }

    public WordContentModel getWordContentModel() {
        return wordContentModel;
    }

    /**
     * Always 0, so every word item shares one view type.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Every word item is inflated from item_new_word.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_new_word;
    }

    public String getWordHead() {
        return wordHead;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordContentModel(WordContentModel wordContentModel) {
        this.wordContentModel = wordContentModel;
    }

    public void setWordHead(String wordHead) {
        this.wordHead = wordHead;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }
}
