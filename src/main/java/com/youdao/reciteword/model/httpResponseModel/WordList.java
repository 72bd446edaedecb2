/*
 * Word list response: "words" is an array of WordWrapModel, each holding the actual WordModel
 * under "word", so callers unwrap twice to reach a word.
 */
package com.youdao.reciteword.model.httpResponseModel;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.ArrayList;

/*
gson model for the word list response
 */
public class WordList extends BaseModel {

    @SerializedName("words")
    private ArrayList<WordWrapModel> wordModels;

    public ArrayList<WordWrapModel> getWordModels() {
        return wordModels;
    }

    public void setWordModels(ArrayList<WordWrapModel> wordModels) {
        this.wordModels = wordModels;
    }
}
