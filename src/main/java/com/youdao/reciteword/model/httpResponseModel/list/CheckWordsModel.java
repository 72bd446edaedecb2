/*
 * Extends BaseModel with a list of words read from the top-level "words" key. It has a getter but
 * no setter, so only deserialization fills the list.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.ArrayList;

public class CheckWordsModel extends BaseModel {

    @SerializedName("words")
    private ArrayList<String> words;

    public ArrayList<String> getWords() {
        return words;
    }
}
